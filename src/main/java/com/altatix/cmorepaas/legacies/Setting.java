/*
 * Shows a two-row list. The first row opens a dialog for choosing how often data is uploaded and
 * returns the choice to the caller; the second row closes the screen. The current interval arrives
 * in the "interval" extra and appears in the dialog title. A choice is returned in seconds under
 * UPLOAD_INTERVAL with RESULT_OK, and 0 means no upload.
 */
package com.altatix.cmorepaas.legacies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altatix.cmorepaas.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Setting extends Activity {
	public static String UPLOAD_INTERVAL = "UPLOAD_INTERVAL";
	
	ArrayAdapter<String> adapter;
	private ListView mListView = null;
	ArrayList<HashMap<String,String>> map_list1 = null;
	ArrayList<String> strs=new ArrayList<String>();
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	int interval = 10;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);        
        setTitle(CmorePaasApplication.appName);
        
        /* 取得已指定的上傳間隔 */
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is null when the intent has no extras, so callers must send them. A missing
        // "interval" key reads as 0.
        interval = bundle.getInt("interval");
        
        // Must run before the adapter is built. It fills strs, which the adapter shows in order:
        // the interval row at position 0 and the close row at position 1.
        getDataSource1();  
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs);
        
        mListView = (ListView) findViewById(R.id.ListView01);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemListSelectedListener())  ;
        
    }
      
	class OnItemListSelectedListener implements OnItemClickListener {  
        public void onItemClick(AdapterView<?> arg0, View arg1, int Position,long arg3) {	
        // Any other position, in practice the close row, finishes without calling setResult, so
        // the caller sees RESULT_CANCELED.
        if (Position == 0) {
        	final String[] listItems = { "不上傳", "10秒", "20秒","30秒","60秒","120秒",  "240秒"};
        	final AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        	builder.setTitle("上傳間隔(目前設定:"+(interval==0?"不上傳":String.valueOf(interval)+"秒")+")");
        	DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() { 
                   public void onClick(DialogInterface dialog, int which) {

                	   // which follows the order of listItems: 0 gives 0 (no upload), 3 gives 30
                	   // and 6 gives 240.
                	   switch (which) {
                       case 0: interval = 0; break;
                       case 1: interval = 10; break;
                       case 2: interval = 20; break;
                       case 3: interval = 30; break;
                       case 4: interval = 60; break;
                       case 5: interval = 120; break;
                       case 6: interval = 240; break;
                       }
                	   Intent intent = new Intent();
                	   intent.putExtra(UPLOAD_INTERVAL, interval);
                	   setResult(RESULT_OK, intent);
                	   finish();
                	   }
               };
        	// The neutral button dismisses the dialog by itself. The screen stays open and nothing
        	// is returned.
        	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() { 
                   public void onClick(DialogInterface dialog, int which) {
                   }
                };
                 
                builder.setItems(listItems, itemListener);
                builder.setNeutralButton("取消",cancelListener);
                builder.show();
                  
        } else {
           finish();
        }
     }
  }
	/**
	 * Each call appends two more rows, so onCreate calls it only once.
	 */
	public ArrayList<String> getDataSource1() {
		HashMap<String,String> map = new HashMap<String,String>();
		HashMap<String,String> map1 = new HashMap<String,String>();
		
			map.put("food","上傳資料間隔"); 
			map.put("place", "ON");  
		list.add(map);
		strs.add("上傳資料間隔");
		
			map1.put("food","關閉");
			map1.put("place", "");		
		list.add(map1);
		strs.add("關閉");
		 return strs;
	}
}

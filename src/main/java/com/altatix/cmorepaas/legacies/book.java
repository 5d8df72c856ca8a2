/*
 * An activity that shows the page at CmorePaasApplication.offlinePath in a WebView, with back,
 * forward and close buttons sized to the screen width. When a page that starts loading has goalx
 * or goaly digits in its URL, the activity turns them into coordinates, passes them to
 * checkAndLinkWhereMAP to start another app with that destination, and then steps the WebView
 * back.
 */
package com.altatix.cmorepaas.legacies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.altatix.cmorepaas.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class book extends Activity {
	private Button mButton1, mButton2, mButton3;
	private ImageView mBar;	
	private WebView WebView01;
	private WebSettings webSettings;	
	private int screenHeight,screenWidth;
	private connection cnt;
	private boolean debug = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book);


		WebView01=(WebView)this.findViewById(R.id.WebView01);
		mButton1 = (Button) findViewById(R.id.Button01);
		mButton2 = (Button) findViewById(R.id.Button02);
		mButton3 = (Button) findViewById(R.id.Button03);
		mBar = (ImageView) findViewById(R.id.imageView1);
		
		
	      //取得螢幕的解析度，存成DisplayMetrics物件	        
	      DisplayMetrics dm = new DisplayMetrics();	      
	      getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	      //螢幕解析度資訊	      
	      screenHeight = dm.heightPixels;
	      screenWidth = dm.widthPixels;		 
	      int  Height = dm.heightPixels;
	      int Width  = dm.widthPixels;
	      ViewGroup.LayoutParams lp1 = mButton1.getLayoutParams();		 
	      ViewGroup.LayoutParams lp2 = mButton2.getLayoutParams();
	      ViewGroup.LayoutParams lp3 = mButton3.getLayoutParams();
	      ViewGroup.LayoutParams lp5 = mBar.getLayoutParams();
	      // Each of the three buttons gets one fifth of the screen width minus one pixel, and the
	      // bar image gets two fifths minus three. For example, a width of 720 gives 143 and 285,
	      // so the four views total 714 pixels and leave a few pixels spare.
	      lp1.width  = (Width/5)-1;
	      lp2.width  = (Width/5)-1;
	      lp3.width  = (Width/5)-1;
	      lp5.width  = (Width/5)*2-3;
	      mButton1.setLayoutParams(lp1);
	      mButton2.setLayoutParams(lp2);
	      mButton3.setLayoutParams(lp3);
	      mBar.setLayoutParams(lp5);

		webSettings=WebView01.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);				
		webSettings.setBuiltInZoomControls(true);		
		String uID = CmorePaasApplication.offlinePath;
		
		WebView01.setVerticalScrollBarEnabled(false);
		WebView01.loadUrl(uID);
		mButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The canGoBack and canGoForward checks make the buttons do nothing at either end
				// of the history.
				if (WebView01.canGoBack()){
					WebView01.goBack();					
				}				
			}
			
		});
		
		mButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (WebView01.canGoForward()){
					WebView01.goForward();
				}				
			}
			
		});
		
		mButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView01.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view,String url,Bitmap favicon){
			super.onPageStarted(view, url, favicon);
			Log.i("url in book is ",url);
			
			Pattern t26 = Pattern.compile("goalx=[0-9]+");	
			Pattern t27 = Pattern.compile("goaly=[0-9]+");
			String goalx = "";
			String goaly = "";
			boolean tarFlag = false;
			// Only the last goalx= match is kept, because the loop overwrites goalx on each match.
			// Its digits are divided by 1e6, so goalx=121500000 becomes 121.5.
			if(url.matches(".*goalx=[0-9]+.*")){Log.i("match!", "goalx");tarFlag = true;
			Matcher mt25 = t26.matcher(url);
			goalx = "";
			while(mt25.find()){goalx = mt25.group().replaceAll("goalx=", "");
			goalx = Float.toString(Float.parseFloat(goalx)/1e6f);
			}
			}
			if(url.matches(".*goaly=[0-9]+.*")){Log.i("match!", "goaly");tarFlag = true;
			Matcher mt25 = t27.matcher(url);
			goaly = "";
			while(mt25.find()){goaly = mt25.group();goaly = goaly.replaceAll("goaly=","");goaly = Float.toString(Float.parseFloat(goaly)/1e6f);
			}
			}
			// Either parameter alone triggers the launch, and a missing one is passed as an empty
			// string. goaly is passed as lat and goalx as lng, and goBack then returns the WebView
			// to the previous page.
			if(tarFlag){
				checkAndLinkWhereMAP(goaly,goalx);	
			WebView01.goBack();
			}
			}
			
		});
		
	}
	/**
	 * Starts the activity named by an explicit package and class, with a Dest extra of lat:lng
	 * such as 25.03:121.5. If that activity is not installed, ActivityNotFoundException shows a
	 * dialog: its positive button opens a view intent for a market search URI, and its negative
	 * button only closes the dialog.
	 */
	public void checkAndLinkWhereMAP(String lat,String lng){
		try{
			Intent openMAP = new Intent(Intent.ACTION_MAIN);
			openMAP.setClassName("com.whereMap", "com.whereMap.whereMap");
			openMAP.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bd = new Bundle();
			bd.putString("Dest", lat+":"+lng);;
			openMAP.putExtras(bd);
			startActivity(openMAP);
		}catch(ActivityNotFoundException e){
			new AlertDialog.Builder(this)
			.setTitle(R.string.whereMap_title)
			.setMessage(R.string.have_to_install_where_map)
			.setPositiveButton(R.string.dl_now,  new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					Uri uri = Uri.parse("market://search?q= com.whereMap");  

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				}  

			})
			.setNegativeButton(R.string.latter,  new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}  

			})
			.show();
		}
	}
}

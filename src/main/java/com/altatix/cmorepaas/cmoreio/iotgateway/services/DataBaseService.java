/*
 * Gateway service that stores each sensor value update as a timestamped row through
 * DataBaseHelper. value_update first lets the base class handle the batch and then inserts one row
 * per sensor. setValue, after the base class applies the new settings, reads every stored row and
 * shows it in an Android alert dialog. getDefaultMap describes the panel controls this service
 * offers.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.services;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.iotgateway.MySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.MyService;
import com.altatix.cmorepaas.cmoreio.iotgateway.SensorData;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.database.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseService extends MyService {

    Context mContext;
    DataBaseHelper myDb;
    /**
     * Settings template containing only the name key, with its display label and a single default
     * value.
     */
    public final static String RequireJSON="{" +
            "\"name\":{\"name\":\"名稱\",\"value\":[\"DataBase服務\"]}" +
            "}";

    public static String[] Panel_List={"TogglePanel"};

    public DataBaseService(ArrayList<MySensor> sensorslist,ArrayList<SensorData> typelist, String jsonsetting, Handler handler,Context context) throws Exception{
        super(sensorslist,typelist, jsonsetting, handler,context);
        mContext=context;
        // The service ID is assigned after super() returns, so the base constructor runs before it
        // is set.
        IDnumber=666;

        myDb = new DataBaseHelper(mContext);
    }

    @Override
    protected void value_update(ArrayList<String> id_list, ArrayList<String> name_list,ArrayList<JSONObject> value_list){
        super.value_update(id_list,name_list, value_list);

        // One timestamp is taken per batch, so all rows from a single update share the same time
        // string, in 24-hour local time to the second.
        String time= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The three lists are read in parallel by index, so name_list and value_list must be at
        // least as long as id_list.
        for(int i=0;i<id_list.size();i++){
            try{
                // get("value") throws JSONException when the key is missing; that row is skipped
                // and the remaining rows are still inserted.
                myDb.insertData(id_list.get(i),name_list.get(i),value_list.get(i).get("value").toString(),time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setValue(JSONObject setting_json) throws Exception{
        super.setValue(setting_json);

        // Columns are read by position, so the cursor must return the ID, name, value and time
        // columns in that order.
        Cursor res=myDb.getAllData();
        // When the table is empty, the cursor is closed before the early return and an error
        // dialog is shown in place of the data.
        if(res.getCount()==0){
            res.close();
            showMessage("Error","Nothing Found");
            return;
        }
        StringBuffer buffer=new StringBuffer();
        while(res.moveToNext()){
            buffer.append("Sensor ID : "+res.getString(0)+"\n");
            buffer.append("Sensor Name : "+res.getString(1)+"\n");
            buffer.append("Sensor Value : "+res.getString(2)+"\n");
            buffer.append("Time : "+res.getString(3)+"\n\n");
        }
        // The cursor is closed only after the loop has copied every row into the buffer.
        res.close();

        // Show All Data
        showMessage("Data",buffer.toString());
    }

    /**
     * Builds and shows a dialog on the stored context; Android needs a context that can host
     * windows, and the call must run on the UI thread.
     */
    public void showMessage(String title,String Message){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.setPositiveButton("OK",null);
        builder.show();
    }
    /**
     * Returns three control descriptors in order: an empty text view entry, a hidden
     * connect/disconnect switch, and a visible switch whose two captions both read View All, with
     * values 1 and 0.
     */
    public static JSONArray getDefaultMap(){
        Log.d("ToggleValuePanel","getDefaultMap!");
        JSONArray DefaultMap=new JSONArray();

        JSONObject onOffSwitch = new JSONObject();
        JSONObject setSwitch = new JSONObject();
        JSONObject text_view = new JSONObject();

        try{
            //On、Off Switch
            onOffSwitch.put("name","onoffswitch");
            onOffSwitch.put("visible",false);
            onOffSwitch.put("option_caption","連線,斷線");

            //Set Switch
            setSwitch.put("name","setswitch");
            setSwitch.put("visible",true);
            setSwitch.put("option_caption","View All,View All");
            setSwitch.put("option_value","1,0");
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        DefaultMap.put(text_view);
        DefaultMap.put(onOffSwitch);
        DefaultMap.put(setSwitch);
        return DefaultMap;
    }

}//class

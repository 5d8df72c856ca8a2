/*
 * Looks up database rows by the text written as "value" and shows them in an alert dialog, without
 * storing anything in mValue. setValue passes that text to DataBaseHelper.viewDataBase, formats
 * the first four columns of each returned row and hands the result to showMessage. getDefaultMap
 * supplies two captioned buttons for the panel.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.database.DataBaseHelper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBReaderIGSensor extends IotGatewaySensor {

    public final static String RequireJSON = "{\"name\":\"資料庫讀取\"}";
    public static String[] Require = {"Name:"};
    public static String[] Require_Default = {"資料庫讀取"} ;
    public static String[] Panel_List = {"EditablePanel"};
    Context mContext;
    DataBaseHelper myDb;

    public DBReaderIGSensor(IOParam paramIO, Handler handler, Context context) throws Exception {
        super(paramIO, new String[] {"value"}, handler, context);
        this.hh = handler;
        this.mContext=context;
        IDnumber = 111;
        // The helper is created once here and reused for every lookup.
        myDb = new DataBaseHelper(mContext);

    }

    @Override
    public boolean isControllable() {
        return false;
    }

    @Override
    public boolean isReadable() {
        return true;
    }


    @Override
    public void sendMessage(byte[] buff) throws IllegalStateException, IOException {
        super.sendMessage(buff);
    }

    @Override
    public void setValue(JSONObject data) throws Exception {

        String getvalue = data.getString("value");
        Cursor res = myDb.viewDataBase(getvalue);
        // An empty result closes the cursor before the error dialog, so both the empty and the
        // filled path close it.
        if(res.getCount() == 0){
            res.close();
            showMessage("Error","Nothing Found");
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Each row adds four labelled lines from columns 0 to 3, shown as ID, name, value and
        // time, plus a blank line between rows.
        while(res.moveToNext()){
            buffer.append("Sensor ID : " + res.getString(0) + "\n");
            buffer.append("Sensor Name : " + res.getString(1) + "\n");
            buffer.append("Sensor Value : " + res.getString(2) + "\n");
            buffer.append("Time : " + res.getString(3) + "\n\n");

        }
        res.close();
        showMessage("SENSOR ID= "+ data.getString("value"), buffer.toString());

    }


    /**
     * Builds a cancellable dialog whose single OK button only dismisses it, shown through the
     * context given to the constructor.
     */
    public void showMessage(String title,String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.setPositiveButton("OK",null);
        builder.show();

    }

    /**
     * Index 0 is an empty object, followed by bt1 and bt2; only bt2 carries a value, a single
     * space. A JSONException is only logged, and the partly filled array is returned.
     */
    public static JSONArray getDefaultMap(){
        JSONObject switchSetting = new JSONObject();
        JSONObject buttonSetting = new JSONObject();
        JSONObject emptySetting = new JSONObject();
        JSONArray settingDefault = new JSONArray();

        try {

            settingDefault = new JSONArray();

            switchSetting.put("name","bt1");
            switchSetting.put("visible", true);
            switchSetting.put("caption","讀取資料庫");

            buttonSetting.put("name","bt2");
            buttonSetting.put("visible", true);
            buttonSetting.put("caption","清除");
            buttonSetting.put("value"," ");

            settingDefault.put(emptySetting);
            settingDefault.put(switchSetting);
            settingDefault.put(buttonSetting);

        }catch (Exception e) {
            Log.d("blesensor:", e.toString());
        }

        return settingDefault;

    }

}

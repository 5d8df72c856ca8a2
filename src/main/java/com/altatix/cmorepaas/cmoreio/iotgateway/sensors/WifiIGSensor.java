/*
 * Scans for nearby wireless access points and publishes them as text. setValue alternately starts
 * a scan through WifiManager and clears the value. When the system reports scan results, a
 * broadcast receiver writes the SSID, BSSID and signal level of each result into "value". fetch()
 * registers the receiver on each poll, stop() removes it and empties the value, and start()
 * toggles its registration. Results reach mValue only through the receiver, so a poll returns what
 * the last completed scan left.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiIGSensor extends IotGatewaySensor {

    /**
     * Latest list from getScanResults, replaced on each broadcast.
     */
    List<ScanResult > results;
    public static final String RequireJSON ="{\"name\":\"無線AP掃描\",\"interval\":\"10\"}";
    public static  String[] Panel_List = new String[]{ "TogglePanel"};
    public static String[] Require = new String[]{"name","interval"};
    public static String[] Require_Default = new String[]{"無線AP掃描","10"};
    /**
     * Scan/clear toggle, kept per sensor.
     */
    private boolean SetValueState=true;
    WifiManager wifi;
    int size = 0;
    int counter=0;
    private int mType;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

    private BroadcastReceiver mBR = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            results = wifi.getScanResults();

            size = results.size();
            Log.d("WifiIGSensor","SIZE:"+size);
            arraylist.clear();
            // The text is rebuilt from scratch on each broadcast: two access points give two
            // three-line blocks, each line ending in a newline. With no results the loop never
            // runs, so "value" keeps its previous text, yet UPDATE is still reported.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                try {
                    sb.append("SSID:"+ results.get(i).SSID+"\nBSSID:"+ results.get(i).BSSID+"\nlevel:"+ results.get(i).level+"\n");
                    // Written after each append, so the final stored string holds every result.
                    mValue.put("value", sb.toString());
                } catch (Exception e) {

                }
            }
            updateCondition(CON.UPDATE);
        }
    };


    public WifiIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"value"},handler,context);
        mContext=context;
        wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);//WIFI Init
        Log.d("WifiIGSensor","WIFI:"+wifi.toString());
        IDnumber=8;
        // Replaces whatever the parent placed in mValue with an empty object, so "value" is absent
        // until the first scan broadcast.
        mValue = new JSONObject();
    }

    public static JSONArray getDefaultMap(){
        JSONArray json_arr = new JSONArray();
        JSONObject temp1 = new JSONObject();
        JSONObject temp2 = new JSONObject();

        try {
            /*----onOffSwitch---*/

            temp1.put("name", "onoffswitch");
            temp1.put("visible", false);
            temp1.put("option_caption","連線,斷線");

            /*----setSwitch----*/
            temp2.put("name", "setswitch");
            temp2.put("visible", true);
            temp2.put("option_caption","掃描,關閉");
            temp2.put("option_value", "1,0");

        }catch (Exception e){}
        json_arr.put(temp1);
        json_arr.put(temp2);

        return json_arr;
    }
    @Override
    public void start() {
        try {
            // Toggles registration. If mBR was registered, this unregister succeeds and it stays
            // off. If not, unregisterReceiver throws IllegalArgumentException and the catch
            // registers it.
            mContext.unregisterReceiver(mBR);
        } catch (Exception e) {
            Log.d("WifiIGSensor","SIZE:"+e.toString());
            mContext.registerReceiver(mBR, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }


    @Override
    protected JSONObject fetch() {
        Log.d("WifiIGSensor","fetch");
        // Re-registers on every poll, keeping a single registration. Scan data comes later
        // through mBR, so the returned mValue is from an earlier scan.
        try {
            mContext.unregisterReceiver(mBR);
        } catch (Exception e) {
        }
        mContext.registerReceiver(mBR, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        return mValue;
    }

    @Override
    public JSONObject getValue(){
        return mValue;
    }

    @Override
    public void disconnect(){
        super.disconnect();
    }
    @Override
    public void stop() {
        super.stop();
        try{

            mContext.unregisterReceiver(mBR);
            // Reached only when the unregister succeeds; if mBR was not registered, the old value
            // stays.
            mValue = new JSONObject();
        } catch (Exception e) {
            Log.d("WifiIGSensor",e.toString());
        }
        update();
        // update() runs fetch(), which registers mBR again; a stopped sensor keeps no registration.
        try {
            mContext.unregisterReceiver(mBR);
        } catch (Exception e) {
            Log.d("WifiIGSensor",e.toString());
        }
    }
    @Override
    public void setValue(JSONObject data_jsonobject){

        // true starts an asynchronous scan whose results come through mBR, and false drops the
        // value. The flag flips on every call whatever the payload holds, so the setswitch option
        // value is not read.
        if(SetValueState){
            wifi.startScan();
        }else {
               mValue=new JSONObject();
        }
        SetValueState=!SetValueState;
        // update() runs fetch(), which registers mBR, so the scan just started can deliver its
        // results.
        update();
    }
    @Override
    protected void update(){
        super.update();
    }

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    @Override
    public boolean isControllable(){
        return true;
    }
}

/*
 * Links the gateway's sensors to an IoTtalk server through the DAN_2 client. The constructor reads
 * the server IP from the settings, registers a device profile named by the phone's cleaned MAC
 * address, subscribes to Display2, and collects the sensors whose names appear in
 * IottalkConstants.df_list. Each value update is pushed to the server under the sensor's name.
 * Incoming Display2 data is merged into a topic-to-value menu that becomes this service's value.
 * Clean_mac_add must be set before register() runs.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.services;

import DAN.DAN_2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.iotgateway.MySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.MyService;
import com.altatix.cmorepaas.cmoreio.iotgateway.SensorData;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.iottalk.IottalkConstants;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.iottalk.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IottalkService extends MyService {
    private final String TAG =IottalkService.class.getName();
    //簡單設定：設定檔讀取需要的值位及預設值
    public final static String RequireJSON="{" +
            "\"name\":{\"name\":\"名稱\",\"value\":[\"IottalkService\"]}," +
            "\"IP\":{\"name\":\"IP\",\"value\":[\"10.1.14.16\"]}" +
            "}";
    public static String[] Panel_List={"IottalkPanel"};
    /**
     * These are parallel arrays: the default for the key at each index of Require sits at the same
     * index of Require_Default.
     */
    public static String[] Require={"name","IP"};
    public static String[] Require_Default={"IottalkService","10.1.14.16"};

    private Handler handler = new Handler();

    /**
     * The same instance is passed to subscribe and to unsubscribe, so this field must not be
     * reassigned.
     */
    private ODFSubscriber Display2_subscriber = new ODFSubscriber();
    /**
     * Handles Control_channel events once sensor_add passes it to DAN_2.init.
     */
    final DAN_2.Subscriber event_subscriber = new EventSubscriber();

    /**
     * Keeps the latest value for each topic across messages, so the rendered text grows as new
     * topics arrive.
     */
    private JSONObject Display_menu= new JSONObject();
    private ArrayList<MySensor> iotSensors= new ArrayList<>();
    /**
     * Static, so every instance shares the IP of the one constructed last.
     */
    static String mIP="";
    private String Clean_mac_add;
    public IottalkService(ArrayList<MySensor> sensorslist, ArrayList<SensorData> typelist, String jsonsetting, Handler handler, Context context) throws Exception {
        super(sensorslist,typelist, jsonsetting, handler,context);


        mContext=context;

        //以下IOTTALK 服務程式碼部分
        //Register DAN
        //簡單設定：註冊IOTTALK服務
        mIP=SettingJSON.getString("IP");
        // the device profile sent by register() needs the MAC address
        Clean_mac_add =DAN_2.get_clean_mac_addr(Utils.get_mac_addr(context));
        register(mIP);
        IDnumber=503;
        DAN_2.subscribe("Display2", Display2_subscriber);

        // A sensor is added once for each df_list entry equal to its getName(); sensor_add matches
        // on the class simple name instead.
        for (MySensor sensor:sensors){
            for (String that_df:IottalkConstants.df_list){
                if (sensor.getName().equals(that_df)){
                    iotSensors.add(sensor);
                    Log.d(TAG, "init: iottalkSerivce add sensor: "+sensor.getClass().getSimpleName()+":"+sensor.getName()+":"+sensor.getValue());
                }
            }
        }
    }

    @Override
    public void stop() {
        Log.d(TAG,"stop!");
        //簡單設定：IOTTALK服務結束清理
        threadON=false;
        DAN_2.unsubscribe(Display2_subscriber);
    }

    private void register(String ip){
        if (!ip.startsWith("http://"))
            ip= "http://"+ip;
        // no port given: use the default one
        if (ip.length()-ip.replace(":","").length()==1){
            ip+=":9999";
        }
        // In the device profile, the cleaned MAC address serves as both device name and monitor,
        // and every df_list entry is declared as a feature.
        JSONObject profile = new JSONObject();
        try {
            profile.put("d_name", Clean_mac_add);
            profile.put("dm_name","Smartphone2");
            JSONArray df_list= new JSONArray();
            for (String df: IottalkConstants.df_list)
                df_list.put(df);
            profile.put("df_list",df_list);
            profile.put("u_name", "iot_user");
            profile.put("monitor", Clean_mac_add);
            DAN_2.register(ip, Clean_mac_add,profile);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void sensor_add(int sensor_count) {
        // Treats the last element of sensors as the new sensor; an empty list makes get(size-1)
        // throw. DAN_2 is re-initialized on every call.
        Log.d(TAG, "sensor_add: last create sensor:"+sensors.get(sensors.size()-1));

        for (String that_df:IottalkConstants.df_list){
            if (sensors.get(sensors.size()-1).getClass().getSimpleName().equals(that_df)){
                // Inserting at iotSensors.size() is the same as appending.
                iotSensors.add(iotSensors.size(),sensors.get(sensors.size()-1));
                Log.d(TAG, "sensor_add: iottalkSerivce add sensor");
            }
        }
        DAN_2.set_log_tag("Smartphone2");
        DAN_2.init(event_subscriber);

    }

    //IOTTALK 輸出值更新
    @Override
    public void value_update(ArrayList<String> id_list,ArrayList<String> name_list,ArrayList<JSONObject> value_list){//IOTTALK服務輸出更新
        Log.d("IOT", id_list.toString() +" "+name_list.toString() +" "+value_list.toString());
        // Each value object is turned into a string and pushed as the only element of an array,
        // under the sensor's name as the feature.
        for (int i=0;i<id_list.size();i++){
            JSONArray push_values = new JSONArray();
            push_values.put(value_list.get(i).toString());
            DAN_2.push(name_list.get(i), push_values);
        }
    }
    /**
     * Expects Display2 data shaped as [topic, value]; it stores the value under the topic and
     * renders the whole menu as this service's value.
     */
    class ODFSubscriber extends DAN_2.Subscriber {

        @Override
        public void odf_handler(String channel, DAN_2.ODFObject message) {
            JSONArray data;
            String topic;
            Object value;

            // Control channel events belong to EventSubscriber, so this handler ignores them.
            if (channel.equals("Control_channel")) {
                Utils.logging(TAG, "ODFSubscriber should not receive {} events", "Control_channel");
                return;
            }
            try {
                data = message.data;
                topic = data.get(0).toString();
                value = data.get(1);
                if (Display_menu.length()==0){
                    Display_menu.put(topic, value);
                }
                else {
                    Display_menu.put(topic, value);
                }
                // Renders one "topic:value\n" string per entry, which Arrays.toString joins, e.g.
                // {temp:25, hum:60} gives "[temp:25\n, hum:60\n]".
                String[] line=new String[(Display_menu.length())];
                for (int i=1;i<=Display_menu.length();i++){
                    line[i-1]=Display_menu.names().get(i-1).toString()+":"+Display_menu.getString(Display_menu.names().get(i-1).toString())+"\n";
                }
                mValue.put("value",Arrays.toString(line));
                update();
            } catch (JSONException error) {
                error.printStackTrace();
            }

        }

    }
    /**
     * Accepts only Control_channel events; REGISTER_SUCCEED is matched but takes no action, and
     * other events pass through unhandled.
     */
    private class EventSubscriber extends DAN_2.Subscriber {

        @Override
        public void odf_handler(String channel, DAN_2.ODFObject message) {
            if (!channel.equals("Control_channel")) {
                Utils.logging(TAG, "EventSubscriber should only receive {} events", "Control_channel");
                return;
            }
            switch (message.event) {
                case REGISTER_SUCCEED:
                    break;
            }
        }

    }
}//Class

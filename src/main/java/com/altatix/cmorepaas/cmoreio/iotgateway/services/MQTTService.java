/*
 * Publishes sensor readings to an MQTT broker whose address, credentials, provider and topic come
 * from the setting JSON given to the constructor. The constructor copies those settings into
 * clientOption and calls connection(), which opens the client asynchronously and reports STARTED
 * or ENDED through updateCondition. Each value_update call first reconnects if the client is
 * neither connected nor connecting, then formats every key/value pair for the configured provider
 * and publishes it. A publish that throws or fails is queued in mPending, and the next successful
 * connection resends the queue through flushPending.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.services;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.iotgateway.MySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.MyService;
import com.altatix.cmorepaas.cmoreio.iotgateway.SensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MQTTService extends MyService {

    private String TAG = getClass().getSimpleName();

    //======================================Server Setting=======================================
    public static final String RequireJSON="{" +
            "\"name\":{\"name\":\"名稱\",\"value\":[\"MQTT_CHT\",\"MQTT_Ubidots\"]}," +
            "\"provider\":{\"name\":\"提供者\",\"value\":[\"CHT\",\"Ubidots\"]}," +
            "\"IP\":{\"name\":\"IP\",\"value\":[\"iot.cht.com.tw\",\"things.ubidots.com\"]}," +
            "\"port\":{\"name\":\"port\",\"value\":[\"1883\",\"1883\"]}," +
            "\"username\":{\"name\":\"帳號\",\"value\":[\"YOUR_CHT_API_KEY\",\"YOUR_UBIDOTS_TOKEN\"]}," +
            "\"password\":{\"name\":\"密碼\",\"value\":[\"YOUR_CHT_API_KEY\",\"YOUR_UBIDOTS_TOKEN\"]}," +
            "\"topic\":{\"name\":\"topic\",\"value\":[\"/v1/device/YOUR_DEVICE_ID/rawdata\",\"/v1.6/devices/YOUR_DEVICE_LABEL\"]}" +
            "}";
    //===========================================================================================

    //======================================Scanner Setting======================================
    public static final String ScannerJSON="{" +
            "\"option\":[\"CHT\",\"Ubidots\"]" +
            "}" +

            ",";
    //===========================================================================================

    //======================================Panel Setting========================================
    public static String[] Panel_List = {
            "ValuePanel"
    };


    /**
     * Reassigned by every connection() call; value_update closes and releases the old instance
     * before building a new one.
     */
    private MqttAndroidClient client;

    //Android properties
    public Context mContext;

    //MQTT data field
    private HashMap<String,String> clientOption=new HashMap<>();
    /**
     * Shared across reconnects; each connection() call sets the user name and password on it again
     * from clientOption.
     */
    private MqttConnectOptions options = new MqttConnectOptions();
    /**
     * True from just before connect() until a connect callback or a connect exception clears it.
     * value_update reads it so that a second connection is not started while one is still in
     * flight.
     */
    private volatile boolean mConnecting = false;
    /**
     * Holds {key, value text} pairs whose publish threw or failed. Every access is synchronized on
     * the list itself, because publish callbacks and callers both add to it.
     */
    private final ArrayList<String[]> mPending = new ArrayList<>();

    //Sensor List
    private String[] SensorList={
            "D1_Temperature",
            "D1_Humidity",
            "D1_LightSensor",
            "D1_Gravity",
            "D1_CO",
            "D1_SoundDetect",
            "D1_WindowSwitch",
            "D1_Infrared",
            "D1_relay1",
            "D1_relay2",
            "D1_RFID",
            "D1_Buzzer"
    };

    //Setting info
    private String mIP;
    private String mport;
    private String mUser;
    private String mPW;
    private String mprovider;
    private String mtopic;


    /**
     * Each getString throws JSONException when its key is missing, so a setting JSON without all
     * six keys fails construction before any connection is tried.
     */
    public MQTTService(ArrayList<MySensor> Sensors, ArrayList<SensorData> m_NewData, String SettingJSON, Handler mHandler, Context m_context) throws Exception{
        super(Sensors,m_NewData,SettingJSON,mHandler,m_context);
        mContext=m_context;

        //Read server setting from the setting JSON
        mIP=this.SettingJSON.getString("IP");
        mport=this.SettingJSON.getString("port");
        mUser=this.SettingJSON.getString("username");
        mPW=this.SettingJSON.getString("password");
        mprovider=this.SettingJSON.getString("provider");
        mtopic=this.SettingJSON.getString("topic");
        IDnumber=502;

        String myLine;
        myLine="tcp://"+mIP+":"+mport;//somehow you have to get the correct protocol form the user
        clientOption.put("provider",mprovider);
        clientOption.put("url",myLine);
        clientOption.put("username",mUser);
        clientOption.put("password",mPW);
        clientOption.put("topic",mtopic);

        // Connecting starts at once, so the object is already connecting when the constructor
        // returns.
        connection();//MQTT connection
    }

    public void sensor_add() {

    }

    public void sensor_remove() {
    }

    private void connection(){
        Log.d(TAG, "connection: connecting");
        // A fresh random client ID is generated on every call, so each reconnect reaches the
        // broker under a new ID.
        client = new MqttAndroidClient(mContext, clientOption.get("url"), MqttClient.generateClientId());
        options.setUserName(clientOption.get("username"));
        options.setPassword(clientOption.get("password").toCharArray());

        try {
            // Set before connect() so that a value_update arriving during the attempt does not
            // start another one.
            mConnecting = true;
            IMqttToken token = client.connect(options);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "connection: "+client.isConnected());
                    mConnecting = false;
                    updateCondition(MySensor.CON.STARTED);
                    // The condition becomes STARTED first, then queued pairs are resent over the
                    // new connection before the status text is shown.
                    flushPending();
                    try {
                        // The status text goes into the inherited mValue under "value" and is
                        // pushed out by update().
                        mValue.put("value","Connection established ~");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    update();

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d(TAG, "connection: "+client.isConnected());
                    mConnecting = false;
                    // No retry is scheduled here. The next value_update finds the client neither
                    // connected nor connecting and opens a new one.
                    updateCondition(MySensor.CON.ENDED);
                    try {
                        mValue.put("value","Connection lost...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   update();
                }
            });
            // These callbacks only log; connectionLost does not reconnect on its own.
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.d(TAG, "connectionLost: "+cause.getMessage());
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Log.d(TAG, "messageArrived: "+topic+" : "+Arrays.toString(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    try {
                        Log.d(TAG, "deliveryComplete: "+token.getMessage());
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (MqttException e) {
            // Clearing the flag lets the next value_update try to connect again.
            mConnecting = false;
            e.printStackTrace();
        }

    }


    /**
     * Builds an array holding one object with the key as id and a one-element value array. For
     * example, {"K","T"} becomes [{"id":"K","value":["T"]}]. It is published at QoS 1 and not
     * retained.
     */
    private void setCHTPublishing(String[] data) {
        // MQTT Publish data
        try{
            JSONArray publishData = new JSONArray();
            JSONObject tmp = new JSONObject();
            JSONArray value=new JSONArray();
            value.put(data[1]);
            tmp.put("id",data[0]);
            tmp.put("value",value);
            publishData.put(tmp);
            Log.d(TAG, "setCHTPublishing: sending");
            // retryOnFailure handles failures reported later through the listener, and the catch
            // below handles exceptions thrown by publish itself. Both put the same pair back into
            // mPending.
            client.publish(clientOption.get("topic"), publishData.toString().getBytes(),1, false, null, retryOnFailure(data));

        }catch (Exception e){
            Log.d(TAG, "setCHTPublishing: error: "+e.getMessage());
            synchronized (mPending){ mPending.add(data); }
        }
    }


    /**
     * Builds an object keyed by the reading's key. For example, {"K","T"} becomes
     * {"K":{"value":"T"}}. It is published at QoS 1 and not retained, with the same retry handling
     * as setCHTPublishing.
     */
    private void setUbidotsPublishing(String[] data) {
        // MQTT Publish data
        try{
            JSONObject publishData = new JSONObject();
            JSONObject tmp = new JSONObject();
            tmp.put("value",data[1]);
            publishData.put(data[0],tmp);
            Log.d(TAG, "setUbidotsPublishing: sending");
            client.publish(clientOption.get("topic"), publishData.toString().getBytes(),1, false, null, retryOnFailure(data));

        }catch (Exception e){
            Log.d(TAG, "setUbidotsPublishing: error: "+e.getMessage());
            synchronized (mPending){ mPending.add(data); }
        }
    }


    //Returns the sensor with the given ID
    private MySensor findSensor(int id){
        // The loop scans the whole list without stopping, so when several sensors share an ID the
        // last one wins. It returns null when none matches.
        MySensor mySensor=null;
        for(MySensor Sensor:sensors){
            if(Sensor.getID()==id)
                mySensor=Sensor;
        }
        return mySensor;
    }

    //Keeps data whose publish failed so it is sent again after connecting
    private IMqttActionListener retryOnFailure(final String[] data){
        // Success needs no action. On failure the captured pair is appended to mPending so that
        // flushPending sends it after the next successful connect.
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Log.d(TAG, "publish failed, kept for resend");
                synchronized (mPending){ mPending.add(data); }
            }
        };
    }

    //Sends again the data kept from failed publishes
    private void flushPending(){
        ArrayList<String[]> retry;
        // The queue is copied and cleared under the lock before publishing. Each publish that
        // fails appends to mPending again, so iterating the live list would mix re-added pairs
        // into the loop.
        synchronized (mPending){
            retry=new ArrayList<>(mPending);
            mPending.clear();
        }
        for(String[] value:retry){
            // A provider that matches neither case drops the pair without publishing it.
            switch (clientOption.get("provider")){
                case "CHT":{
                    setCHTPublishing(value);
                    break;
                }
                case "Ubidots":{
                    setUbidotsPublishing(value);
                    break;
                }
            }
        }
    }

    @Override
    public void value_update(ArrayList<String> title, ArrayList<String> Key, ArrayList<JSONObject> values) {
        // Reconnects only when no attempt is pending. The old client's resources are released and
        // it is closed before connection() builds a replacement.
        if(!client.isConnected() && !mConnecting){
            Log.d(TAG, "value_update: client.isConnected :"+client.isConnected());
            client.unregisterResources();
            client.close();
            client = null;
            connection();
        }

        // Publishing starts right after any reconnect is begun, without waiting for it. Pairs that
        // fail while the connection is still opening land in mPending and are resent by
        // flushPending.
        for(int i=0;i<Key.size();i++){
            // Key and values are read by the same index, so values must have at least Key.size()
            // elements. Each JSONObject is sent as its JSON text, and title is not read.
            String[] value={Key.get(i),values.get(i).toString()};
            switch (clientOption.get("provider")){
                case "CHT":{
                    setCHTPublishing(value);
                    break;
                }
                case "Ubidots":{
                    setUbidotsPublishing(value);
                    break;
                }
            }
        }
    }

}

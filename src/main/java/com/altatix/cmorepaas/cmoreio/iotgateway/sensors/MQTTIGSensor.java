package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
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

public class MQTTIGSensor extends IotGatewaySensor {
    /**
     * Default settings template; the constructor reads name, IP, port, provider, username and
     * password, while topic is read only when a Subscribe command runs.
     */
    public static final String RequireJSON = "{\"name\":\"MQTT_CHT\",\"provider\":\"CHT\"," +
            "\"IP\":\"iot.cht.com.tw\",\"port\":\"1883\",\"username\":\"YOUR_API_KEY\",\"password\":\"YOUR_API_KEY\"," +
            "\"topic\":\"/v1/device/4532670744/sensor/D1_Temperature/rawdata\"}";
    public static final String ScannerJSON = "{\"option\":[\"CHT\",\"Ubidots\"]},";
    /**
     * Connection parameters derived once in the constructor; connection() reads url, username and
     * password from here.
     */
    private HashMap<String, String> clientOption = new HashMap<>();
    public static String[] Panel_List = {"MqttPanel"};
    private String TAG = this.getClass().getName();
    /**
     * One options object serves the first connect and every reconnect in connectionLost, so
     * credentials set once apply to all attempts.
     */
    private MqttConnectOptions options = new MqttConnectOptions();
    private MqttAndroidClient client;
    public Context mContext;
    private String deviceID;
    private String sensorID;
    /**
     * Topic of the last subscribe call that did not throw, null until then; the connect success
     * callback subscribes to it again, which restores the subscription after a reconnect.
     */
    private String subscribedTopic;

    public MQTTIGSensor(IOParam param, Handler handler, Context context) throws Exception {
        super(param, new String[]{"value"}, handler, context);
        mContext = context;

        mName = SettingJSON.getString("name");
        clientOption.put("url", "tcp://" + SettingJSON.getString("IP") + ":" + SettingJSON.getString("port"));
        clientOption.put("provider", SettingJSON.getString("provider"));
        clientOption.put("username", SettingJSON.getString("username"));
        clientOption.put("password", SettingJSON.getString("password"));
        // Connecting is asynchronous: the constructor returns before the broker answers, and the
        // outcome later appears as a status text under "value".
        connection();
    }

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        // After the base handling, each message sent to this sensor asks setValue to subscribe to
        // the configured topic; a failure there is only printed.
        super.sendMessage(bytes);
        try {
            setValue(new JSONObject().put("command", "Subscribe"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connection() {
        Log.d(TAG, "connection: connecting");
        // A new random client id is generated on each call, so every client created here has its
        // own session.
        client = new MqttAndroidClient(mContext, clientOption.get("url"), MqttClient.generateClientId());
        options.setUserName(clientOption.get("username"));
        options.setPassword(clientOption.get("password").toCharArray());

        try {
            // The listener set on this token is reused by connectionLost for reconnects, so
            // onSuccess and onFailure handle the first connection and every later one.
            final IMqttToken token = client.connect(options);
            token.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "connection: " + client.isConnected());
                    try {
                        // The status text replaces the last payload under "value", so the panel
                        // shows the connection state until the next message arrives.
                        mValue.put("value", "Connection established ~");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    update();
                    // On the first connection nothing has been subscribed yet, so nothing is
                    // restored; after a reconnect the previous topic is subscribed again.
                    if (subscribedTopic != null) {
                        getSubscription(subscribedTopic);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d(TAG, "connection: " + client.isConnected());
                    try {
                        mValue.put("value", "Connection lost...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    update();
                }
            });
            // This callback handles connection loss and the messages of every subscribed topic; it
            // is installed before any subscription exists.
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.d(TAG, "connectionLost: " + cause.getMessage());
                    try {
                        mValue.put("value", "Connection lost...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    update();
                    try {
                        // Reconnects at once with the same options and gives the new token the
                        // original listener, so a successful reconnect runs onSuccess and
                        // resubscribes, and a failed one shows the lost status again.
                        client.connect(options).setActionCallback(token.getActionCallback());
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    try {
                        // The payload bytes are decoded with the platform default charset. The
                        // topic is not stored, so messages from any subscribed topic overwrite the
                        // same "value".
                        mValue.put("value", new String(message.getPayload()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "messageArrived: " + topic + " : " + mValue.get("value"));
                    update();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    try {
                        Log.d(TAG, "deliveryComplete: " + token.getMessage());
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(JSONObject jsonValue) throws Exception {
        // Any command other than "Publish" or "Subscribe" falls through the switch and is ignored.
        switch (jsonValue.getString("command")){
            case "Publish":
                setPublishing();
                break;
            case "Subscribe":
                // Subscribes to the configured topic directly, without showing the subscription
                // dialog.
                getSubscription(SettingJSON.getString("topic"));
                break;
        }
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    /**
     * Builds and shows a dialog with device and sensor spinners, an editable topic field and a
     * numeric value field; confirming publishes through setPublishing(String[]), so this must run
     * where mContext can show a dialog.
     */
    private void setPublishing() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

        LinearLayout setterView = new LinearLayout(mContext);
        setterView.setOrientation(LinearLayout.VERTICAL);

        TextView device = new TextView(mContext);
        device.setText("Device:");
        TextView Sensor = new TextView(mContext);
        Sensor.setText("Sensor:");
        TextView tv = new TextView(mContext);
        tv.setText("Topic:");
        TextView tv2 = new TextView(mContext);
        tv2.setText("Value:");
        final EditText et = new EditText(mContext);
        final EditText et2 = new EditText(mContext);
        et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        et2.setTextSize(13);

        //Spinner
        String[] mDevice = {"4532670744"};
        Spinner deviceSpinner = new Spinner(mContext);
        deviceSpinner.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, mDevice));
        deviceSpinner.setSelection(0);
        // Android spinners report their initial selection once laid out, which fills the topic
        // field with "/v1/device/" + deviceID + "/rawdata" when the dialog appears.
        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    deviceID = parent.getSelectedItem().toString();
                    et.setText("/v1/device/" + deviceID + "/rawdata");
                } catch (Exception ex) {
                    Log.d("NewAct", "選單有錯" + ex.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(mContext, "不要不選", Toast.LENGTH_SHORT).show();
            }
        });
        String[] mSensor = {"D1_relay1", "D1_relay2", "D1_Buzzer"};
        Spinner sensorSpinner = new Spinner(mContext);
        sensorSpinner.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, mSensor));
        sensorSpinner.setSelection(0);
        sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    sensorID = parent.getSelectedItem().toString();
                    // The sensor choice only sets sensorID; the topic is still rebuilt from the
                    // device id alone, so the sensor reaches the broker as the payload's "id", not
                    // as part of the topic.
                    et.setText("/v1/device/" + deviceID + "/rawdata");
                } catch (Exception ex) {
                    Log.d("NewAct", "選單有錯" + ex.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(mContext, "不要不選", Toast.LENGTH_SHORT).show();
            }
        });

        setterView.addView(device);
        setterView.addView(deviceSpinner);
        setterView.addView(Sensor);
        setterView.addView(sensorSpinner);
        setterView.addView(tv);
        setterView.addView(et);
        setterView.addView(tv2);
        setterView.addView(et2);

        dialog.setTitle("推送設定")
                .setView(setterView)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes topic, sensor and value in the order setPublishing(String[])
                        // reads them, as indexes 0, 1 and 2.
                        setPublishing(new String[]{et.getText().toString(), sensorID, et2.getText().toString()});
                        Toast.makeText(mContext, "Publish \n" + et.getText() + "\nValue : " + et2.getText(), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Subscription dialog: two spinners build a topic of the form
     * "/v1/device/<device>/sensor/<sensor>/rawdata" in an editable field, and confirming
     * subscribes to whatever text the field then holds.
     */
    private void getSubscription() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LinearLayout setterView = new LinearLayout(mContext);
        setterView.setOrientation(LinearLayout.VERTICAL);

        TextView device = new TextView(mContext);
        device.setText("Device:");
        TextView Sensor = new TextView(mContext);
        Sensor.setText("Sensor:");
        TextView sensor1 = new TextView(mContext);
        sensor1.setText("Sensor:");
        final EditText et = new EditText(mContext);

        //Spinner
        String[] mDevice = {"4532670744"};
        Spinner dropDown = new Spinner(mContext);
        dropDown.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, mDevice));
        dropDown.setSelection(0);
        dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    deviceID = parent.getSelectedItem().toString();
                    // Both spinners rebuild the whole topic from the shared deviceID and sensorID
                    // fields, so whichever changes last still yields a topic containing both
                    // parts.
                    et.setText("/v1/device/" + deviceID + "/sensor/" + sensorID + "/rawdata");
                } catch (Exception ex) {
                    Log.d("NewAct", "選單有錯" + ex.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(mContext, "不要不選", Toast.LENGTH_SHORT).show();
            }
        });
        String[] mSensor = {"D1_Temperature", "D1_WindowSwitch", "D1_SoundDetect", "D1_relay1", "D1_relay2", "D1_Buzzer", "D1_LightSensor", "D1_Infrared", "D1_Humidity", "D1_Gravity", "D1_CO"};
        Spinner dropDown2 = new Spinner(mContext);
        dropDown2.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, mSensor));
        dropDown2.setSelection(0);
        dropDown2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    sensorID = parent.getSelectedItem().toString();
                    et.setText("/v1/device/" + deviceID + "/sensor/" + sensorID + "/rawdata");
                } catch (Exception ex) {
                    Log.d("NewAct", "選單有錯" + ex.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(mContext, "不要不選", Toast.LENGTH_SHORT).show();
            }
        });
        setterView.addView(device);
        setterView.addView(dropDown);
        setterView.addView(Sensor);
        setterView.addView(dropDown2);
        setterView.addView(sensor1);
        setterView.addView(et);

        dialog.setTitle("訂閱設定")
                .setView(setterView)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The field text is used as typed, so manual edits override the
                        // spinner-built topic.
                        getSubscription(String.valueOf(et.getText()));
                        Toast.makeText(mContext, "Subscribe \n" + et.getText(), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Subscribes with QoS 0, at most once delivery. subscribedTopic changes only when subscribe
     * does not throw; on an error the previous topic stays recorded.
     */
    private void getSubscription(String topic) {
        try {
            client.subscribe(topic, 0);
            subscribedTopic = topic;
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes pubInfo = {topic, sensor id, value} as a one-element JSON array, e.g. {"t",
     * "D1_relay1", "1"} sends [{"id":"D1_relay1","value":["1"]}] to "t" with QoS 1 and no retain
     * flag. The value stays a string inside its own array, and any error, a short array included,
     * is logged and dropped.
     */
    private void setPublishing(String[] pubInfo) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray1 = new JSONArray();
            jsonArray1.put(pubInfo[2]);
            jsonObject.put("id", pubInfo[1]);
            jsonObject.put("value", jsonArray1);
            jsonArray.put(jsonObject);
            Log.d(TAG, "setPublishing: "+jsonArray.toString());
            client.publish(pubInfo[0], jsonArray.toString().getBytes(), 1, false);
        }catch (Exception e){
            Log.d(TAG, "setPublishing: error: "+e.getMessage());
        }

    }
}

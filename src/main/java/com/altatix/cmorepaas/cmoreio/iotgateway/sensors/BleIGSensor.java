/*
 * Connects to one BLE peripheral over GATT, turns one characteristic's data into the sensor's
 * single "value" field, and writes text back to that characteristic. The constructor reads the
 * address, the service and characteristic UUIDs and the readable/writable flags from the settings
 * JSON. start() opens the GATT connection, and its callback then runs service discovery,
 * subscribes to notifications and issues a first read. Incoming reads and notifications are
 * decoded by characteristic UUID and pushed with update(), while setValue writes only after
 * discovery has set the connected state. mBluetoothGatt is shared by all of these paths, and
 * close() clears it, which turns the read, notify and lookup helpers into no-ops.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.ble.SampleGattAttributes;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleIGSensor extends IotGatewaySensor {

    /**
     * Event names stored into the static intentAction as callbacks arrive; within this class they
     * are only assigned, never broadcast.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_RSSI = "com.example.bluetooth.le.ACTION_GATT_RSSI";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";

    private final static String TAG = "blesensor";
    private BluetoothGatt mBluetoothGatt;

    private Context mInstance;
    /**
     * Moves from DISCONNECTED to CONNECTING in start(), to CONNECTED only after a successful
     * service discovery, and back to DISCONNECTED on stop() or a link drop; setValue acts only in
     * CONNECTED.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    private final static int STATE_DISCONNECTED = 0;
    private final static int STATE_CONNECTING = 1;
    private final static int STATE_CONNECTED = 2;
    private String mBluetoothDeviceAddress;
    /**
     * Characteristic UUID parsed from the "uuid" setting, used alike for notifications, reads and
     * writes.
     */
    private UUID BLE_RX = null;
    private UUID BLE_TX = null;

    private String sValue;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Passed as the autoConnect flag of connectGatt, so the link is made whenever the device
     * becomes available rather than as one direct attempt; the disconnect handler checks it before
     * asking for a reset.
     */
    private static boolean AUTOCONNECT = true;


    /**
     * Static, so the callbacks of every instance overwrite the same slot; it holds only the name
     * of the most recent GATT event.
     */
    public static String intentAction = null;
    public static String[] Panel_List = {"ValuePanel", "TogglePanel", "EditablePanel", "SeekBarPanel", "LinechartPanel", "HistogramchartPanel", "OxygenPanel"};
    /**
     * Template of the settings this sensor needs; its keys match the ones the constructor reads,
     * and writable/readable are strings tested with contains("true") rather than booleans.
     */
    public final static String RequireJSON = "{\"name\":\"BLE\",\"address\":\"EA:8B:CA:F6:11:39\",\"uuid\":\"00008995-0000-1000-8000-00805f9b34fb\",\"service\":\"00008999-0000-1000-8000-00805f9b34fb\",\"writable\":\"false\",\"readable\":\"true\"}";


    private String mService = null;
    private String mAddress = null;
    private String mUuid = null;
    private String mName = null;

    private String mWritable = null;
    private String mReadable = null;

    /**
     * Cached by setValue on each write and cleared by close(); the callbacks and getGattService
     * use their own local or parameter characteristic instead.
     */
    private BluetoothGattCharacteristic characteristic = null;

    public BleIGSensor(IOParam paramIO, Handler handler, Context context) throws Exception {

        // Declares a single value name, "value", which every decoding path below writes.
        super(paramIO, new String[]{"value"}, handler, context);

        // getString throws JSONException when a key is absent, so a setting missing address,
        // service or uuid fails construction; writable and readable come from get, which also
        // throws when the key is absent.
        mAddress = SettingJSON.getString("address");
        mService = SettingJSON.getString("service");
        mUuid = SettingJSON.getString("uuid");
        mWritable = (String) SettingJSON.get("writable");
        mReadable = (String) SettingJSON.get("readable");

        // UUID.fromString throws IllegalArgumentException for malformed text, so a bad uuid also
        // aborts the constructor.
        BLE_RX = UUID.fromString(mUuid);

        // Placeholder shown until the first read or notification arrives.
        mValue.put("value", "n/a");
        mInstance = context;

        mBluetoothManager = (BluetoothManager) mInstance.getSystemService(Context.BLUETOOTH_SERVICE);
        Log.d(TAG, "get manager=" + mBluetoothManager.toString());

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        Log.d(TAG, "get adapter=" + mBluetoothAdapter);

        // A device without Bluetooth leaves the adapter null; construction still succeeds, and
        // start() later refuses to connect.
        if (mBluetoothAdapter == null) {
            Log.d(TAG, "adapter is null");
            log("adapter is null");
        }


        // Only warns the user; the adapter is not switched on here.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "open bluetooth");
            log("Please Turn On The Bluetooth");
            Toast.makeText(mInstance, "Please Open The Bluetooth", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds the default control layout: index 0 is an empty object, then a connect/disconnect
     * switch and an on/off button. The button's option_caption and option_value lists are
     * comma-separated and paired by position, so "開" maps to "1" and "關" to "0". A JSONException
     * is only logged, and the partly filled array is returned.
     */
    public static JSONArray getDefaultMap(){
        JSONObject switchSetting = new JSONObject();
        JSONObject buttonSetting = new JSONObject();
        JSONObject emptySetting = new JSONObject();
        JSONArray settingDefault = new JSONArray();

        try {

            settingDefault = new JSONArray();
            switchSetting.put("name","onoffswitch");
            switchSetting.put("visible", true);
            switchSetting.put("option_caption","連線,斷線");
            buttonSetting.put("name","setswitch");
            buttonSetting.put("visible", true);
            buttonSetting.put("option_caption","開,關");
            buttonSetting.put("option_value","1,0");

            settingDefault.put(emptySetting);
            settingDefault.put(switchSetting);
            settingDefault.put(buttonSetting);

        }catch (Exception e) {
            Log.d("blesensor:", e.toString());
        }

        return settingDefault;

    }


    /**
     * Maps the configured characteristic UUID to display names: two listed UUIDs each yield one
     * name, and anything else, including the literal text "null", yields an empty array. A missing
     * "uuid" key throws JSONException to the caller.
     */
    public static String[] parseValueNames(String myJson) throws JSONException{
        JSONObject settingJSON = new JSONObject (myJson);
        String tmp = settingJSON.getString("uuid");

        if (tmp == null || tmp.equals("null")) {
            return new String[0];
        }

        switch(tmp){
            case "0000fff6-0000-1000-8000-00805f9b34fb":
                return new String[] {"心跳"};
            case "0000fff7-0000-1000-8000-00805f9b34fb":
                return new String[] {"血氧濃度"};
            default:
                return new String[0];
        }

    }

    @Override
    public void start() {


        // Without an adapter no connection is attempted and the condition is left unchanged.
        if (mBluetoothAdapter == null) {
            Log.d(TAG, "adapter is null");
            log("adapter is null");
            return;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address. The handle is
        // kept in mBluetoothGatt because onConnectionStateChange starts discovery through that
        // field, not through its gatt argument.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(mAddress).connectGatt(mInstance, AUTOCONNECT, mGattCallback);
        Log.d(TAG, "connectgatt");
        log("connectgatt");

        mBluetoothDeviceAddress = mAddress;
        Log.d(TAG, "mAddress=" + mAddress);
        log("mAddress=" + mAddress);
        mConnectionState = STATE_CONNECTING;

        // FETCHING marks the pending connection; the callback later reports STARTED or ENDED.
        updateCondition(CON.FETCHING);

    }

    @Override
    public void stop() {

        // Marks the state disconnected first so setValue stops writing, then close() releases the
        // GATT handle; a later start() builds a fresh connection.
        mConnectionState = STATE_DISCONNECTED;
        close();

        log(mName + " : disconnected");

        updateCondition(CON.ENDED);
    }

    @Override
    public void setValue(JSONObject data) throws Exception {
        // Writes are ignored until discovery has completed. The service and characteristic are
        // looked up again on every call, and if either is missing the write is skipped after a log
        // entry.
        if (mConnectionState == STATE_CONNECTED) {

            BluetoothGattService service = getSupportedGattServices(mService);
            if (service == null) {
                Log.d(TAG, "BLE getGattService is null");
                log("BLE getGattService is null");
                return;
            }
            characteristic = service.getCharacteristic(BLE_RX);
            if (characteristic == null) {
                Log.d(TAG, "BLE getCharacteristic is null");
                log("BLE getCharacteristic is null");
                return;
            }

            Log.d(TAG, mName +"'s characteristic: "+ characteristic.toString());
            Log.d(TAG, mName +"'s mBluetoothGatt: "+ mBluetoothGatt);

            // A missing "value" key throws JSONException out of setValue.
            String value = data.getString("value");

            Log.d(TAG, "send " + value);
            log("send " + value);

            // setValue(String) stores the text's bytes in the characteristic, and
            // writeCharacteristic sends them; the result of the write is not checked here.
            characteristic.setValue(value);
            mBluetoothGatt.writeCharacteristic(characteristic);

        }else {
            Log.d("BLE", "沒有進入開關");
        }

    }

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // On connect, services are discovered first; the notification setup and the CONNECTED
            // state wait for onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                Log.d(TAG, intentAction);
                Log.i(TAG, "Connected to GATT server.");
                log("Connected to GATT server.");
                Log.i(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

                updateCondition(CON.STARTED);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                Log.d(TAG, intentAction);
                // A drop resets the state so setValue stops writing; with autoConnect on, the
                // platform may reconnect, which runs this callback again.
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                log("Disconnected from GATT server.");

                updateCondition(CON.ENDED);

                // With autoConnect on, no reset is requested and reconnection is left to the
                // platform.
                if(AUTOCONNECT == false) {
                    updateCondition(CON.RESET);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs after the notification descriptor write from setCharacteristicNotification and
            // issues the first read. The status is not checked, so the read follows even a failed
            // write.
            readCharacteristic(descriptor.getCharacteristic());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

            Log.d(TAG, "onReadRemoteRssi");
            // Only records the event name; the rssi value itself is not stored.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                intentAction = ACTION_GATT_RSSI;
                Log.d(TAG, intentAction);
            } else {
                Log.w(TAG, "onReadRemoteRssi received: " + status);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "services discovered!!!");
                intentAction = ACTION_GATT_SERVICES_DISCOVERED;
                Log.d(TAG, intentAction);

                // getGattService subscribes to the configured characteristic and starts the first
                // read. If the service or characteristic is absent it only logs and returns, and
                // the state below still becomes CONNECTED.
                getGattService(getSupportedGattServices(mService));

                Log.d(TAG, "getGattService!!!");
                // This state, set only after a successful discovery, is what lets setValue write.
                mConnectionState = STATE_CONNECTED;

            } else {
                // On failure the state stays CONNECTING, so setValue keeps ignoring writes.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }


            if(mWritable.contains("true")==true){
                mReadable.contains("true");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {

                intentAction = ACTION_DATA_AVAILABLE;


                Log.d(TAG, "read " + new String(characteristic.getValue()) );
                log("read : " + new String(characteristic.getValue()));

                Log.d(TAG, "characteristic" + characteristic);
                log("characteristic : " + characteristic );


                byte[] value = characteristic.getValue();
                Log.d(TAG, "receive data=" + value);

                // Reads are published only when the readable flag contains "true". The bytes are
                // stored as Arrays.toString text, so bytes 1, 2, 3 become "[1, 2, 3]".
                if (value != null  && mReadable.contains("true")==true) {
                    Log.d(TAG, "value != null");


                    try {
                        mValue.put("value", Arrays.toString(value));
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        // update() failures are logged here rather than thrown back into the GATT
                        // callback.
                        update();

                    } catch (Exception e) {
                        Log.w(TAG, "update: " + e.toString());
                        log("update : " + e.toString());
                    }
                }
                else {
                    Log.d(TAG, "value = null");
                    Log.d("BleValuePanel2", "value = null");
                    log("value = null");
                }

            }
            else {
                Log.w(TAG, "onCharacteristicRead: " + status);
                log("onCharacteristicRead : " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            intentAction = ACTION_DATA_AVAILABLE;


            byte[] value = characteristic.getValue();

            // Notifications pass the same readable check as reads.
            if (value != null  && mReadable.contains("true")==true) {

                try {

                    // Work is done only when the raw bytes, read as text, differ from the stored
                    // value; otherwise neither mValue nor update() is touched.
                    if(!mValue.getString("value").equals(new String(value)) ){

                        // Decoding depends on the configured characteristic UUID. One UUID gives a
                        // scaled byte list, two give the first character's code, and any other
                        // gives the text up to a zero byte.
                        if(mUuid.equals("0000fff4-0000-1000-8000-00805f9b34fb")){

                            String tmp = "";
                            int[] xa = new int[value.length];
                            // At most the first 16 bytes are used, each passed through overbyte
                            // and followed by a comma; bytes {-1, 2} give "2040,16,".
                            for (int p = 0; p < 16 && p < value.length; p++) {
                                xa[p] = value[p];
                                tmp = tmp + overbyte(xa[p]) + ",";

                            }
                            Log.d(TAG, "血氧圖=="+tmp);
                            mValue.put("value", tmp);
                        }
                        else if (mUuid.equals("0000fff6-0000-1000-8000-00805f9b34fb") || mUuid.equals("0000fff7-0000-1000-8000-00805f9b34fb")){
                            Log.d(TAG, "心跳&血氧濃度"+"new String:" +new String(value));

                            // Only the first character counts: its numeric code is stored as
                            // decimal text, so a payload starting with byte 72 gives "72". An
                            // empty payload leaves the value unchanged.
                            char[] ascii =  new String(value).toCharArray();
                            if (ascii.length > 0) {
                                Log.d(TAG, "心跳&血氧濃度:" + (int) ascii[0] );
                                mValue.put("value",String.valueOf((int) ascii[0]));
                            }

                        }
                        else {
                            // Cut the text at the first zero byte
                            String tmp = new String(value);
                            // If the payload holds no zero byte, tmp keeps the whole text.
                            for (int i = 0; i < value.length ; i++) {
                                if (value[i]== 0 ) {

                                    tmp = new String(value).substring(0,i);
                                    i = 100;
                                }
                            }
                            if( !mValue.getString("value").equals(tmp)) {
                                mValue.put("value", tmp);
                            }
                        }
                        // Publishes whatever the branch stored; a JSONException from getString or
                        // put skips this call and is only printed.
                        update();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else {
                Log.d(TAG, "value = null");
                log("value = null");
            }
        }
    };


    /**
     * Decodes a value into sValue by the same UUID rules as onCharacteristicChanged but with other
     * formatting. Strings are taken as they are, the scaled byte list is space-separated, and two
     * further UUIDs keep only the first five characters. Any argument that is not a String is cast
     * to byte[], so another type throws ClassCastException.
     */
    public void ValueToString(Object Values) {
        if (Values.getClass().getName().equals("java.lang.String")) {
            sValue = (String) Values;
            Log.d(TAG, "sValue:" + sValue);



        } else {

            if (mUuid.equals("0000fff4-0000-1000-8000-00805f9b34fb")) {
                byte[] Value = (byte[]) Values;
                String tmp = " ";
                int[] xa = new int[Value.length];
                for (int i = 0; i < 16 && i < Value.length; i++) {
                    xa[i] = Value[i];
                    // Bytes {-1, 2} give " 2040 16 ", with a leading and a trailing space.
                    tmp = tmp + overbyte(xa[i]) + " ";
                }

                sValue = tmp;

            } else if (mUuid.equals("0000fff6-0000-1000-8000-00805f9b34fb") || mUuid.equals("0000fff7-0000-1000-8000-00805f9b34fb")) {

                String Value = new String((byte[]) Values);
                Log.d(TAG, "Value心跳&血氧濃度:" + Value);
                sValue = Value;

            } else {

                if (mUuid.equals("00009989-0000-1000-8000-00805f9b34fb") || mUuid.equals("00008010-0000-1000-8000-00805f9b34fb")) {

                    String ValueRFID = new String((byte[]) Values);
                    Log.d(TAG, "ValueRFID:" + ValueRFID);
                    // Text shorter than five characters is kept whole: "ABCDEFG" becomes "ABCDE",
                    // while "ABC" stays "ABC".
                    sValue = ValueRFID.substring(0, Math.min(5, ValueRFID.length()));
                    Log.d(TAG, "sValueRFID:" + sValue);

                } else {

                    String Value = new String((byte[]) Values);
                    Log.d(TAG, "Value:" + Value);
                    sValue = Value;
                }
            }
        }
    }



    /**
     * Subscribes to the configured characteristic of the given service. A null service or
     * characteristic is logged and skipped, which leaves no subscription and no first read.
     */
    public void getGattService(BluetoothGattService gattService) {
        Log.d(TAG, "getGattService");

        Log.d(TAG, "Sensor連線成功");

        if (gattService == null) {
            Log.d(TAG, "BLE getGattService is null");
            log("BLE getGattService is null");
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService
                .getCharacteristic(BLE_RX);
        if (characteristic == null) {
            Log.d(TAG, "BLE getCharacteristic is null");
            log("BLE getCharacteristic is null");
            return;
        }


        Log.d(TAG, "getCharacteristic");

        setCharacteristicNotification(characteristic, true);

        Log.d(TAG, "setCharacteristicNotification");

        // With a client configuration descriptor the read waits for onDescriptorWrite, since only
        // one GATT operation may be outstanding.
        if (characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG)) == null) {
            readCharacteristic(characteristic);
        }

    }



    /**
     * A second call finds the handle already null and returns at once.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        characteristic = null;
    }


    /**
     * Does nothing after close() or without an adapter; the result arrives later in
     * onCharacteristicRead.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            log("BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }


    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            log("BluetoothAdapter not initialized");
            return;
        }
        // Enabling locally only routes notifications to the callback; the descriptor write below
        // is what asks the peripheral to send them.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);

        Log.d(TAG, "blesensor descriptor:" + descriptor);


        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Completion arrives in onDescriptorWrite, which then issues the first read.
            mBluetoothGatt.writeDescriptor(descriptor);

            Log.d(TAG, "BLE set notification ");
            log("BLE set notification ");
        }
    }


    /**
     * Returns null after close() or before discovery has found the service; a malformed service
     * UUID throws IllegalArgumentException.
     */
    public BluetoothGattService getSupportedGattServices(String ser) {

        Log.d("setValue", " getSupportedGattServices ");

        if (mBluetoothGatt == null) {
            Log.d("setValue", " getSupportedGattServices's mBluetoothGatt == null");
            Log.d(TAG, "getSupportedGattService: mBluetoothGatt == null");
            log("getSupportedGattService: mBluetoothGatt == null");
            return null;
        }

        UUID SERVICE = UUID.fromString(ser);
        Log.d(TAG, "SERVICE =" + ser);
        return mBluetoothGatt.getService(SERVICE);
    }



    /**
     * Maps a signed byte to 0..255 and multiplies it by 8, so -1 becomes 255 and then 2040, and 2
     * becomes 16; results range from 0 to 2040.
     */
    public int overbyte(int thebyte) {
        if (thebyte < 0) {
            thebyte += 256;
        }
        thebyte = thebyte * 8;
        return thebyte;
    }

}

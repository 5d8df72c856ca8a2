/*
 * A MySensor that acts as a service over other sensors. It keeps the sensor list and a table of
 * SensorData, posts STARTED on construction and listens for three broadcast actions. The receiver
 * unpacks each intent and forwards it to the value_update, sensor_add or sensor_remove hooks,
 * which are empty here and left to subclasses.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class MyService extends MySensor {
    protected ArrayList<MySensor> sensors;
    protected ArrayList<SensorData> sensorTable;
    /**
     * This public field hides MySensor's protected mContext; the constructor sets both to the same
     * context.
     */
    public Context mContext;
    private static final String VALUE_UPDATE = "MyService.broadcast.value.update";
    private static final String SENSOR_ADD = "MyService.broadcast.sensor.add";
    private static final String SENSOR_REMOVE = "MyService.broadcast.sensor.remove";
    /*
     * MyService 為service的感應器
     */

    public MyService(ArrayList<MySensor> s_list, ArrayList<SensorData> sensorTable, String ScannerJSON, Handler h, Context cont) throws Exception {
        super(ScannerJSON, h, cont);
        this.sensorTable = sensorTable;
        sensors = s_list;
        mContext = cont;
        System.out.println("sensorTable==" + this.sensorTable);
        // STARTED is posted before the receivers are registered, so no broadcast reaches this
        // service before that message is sent.
        updateCondition(CON.STARTED);

        // One receiver is registered with three filters, and onReceive tells them apart by the
        // action string.
        cont.registerReceiver(mBroadcast, new IntentFilter(VALUE_UPDATE));
        cont.registerReceiver(mBroadcast, new IntentFilter(SENSOR_ADD));
        cont.registerReceiver(mBroadcast, new IntentFilter(SENSOR_REMOVE));
    }

    /* 收service值
     * */
    public BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case VALUE_UPDATE:
                    ArrayList<JSONObject> sensors_value = new ArrayList<JSONObject>();
                    ArrayList<String> sensors_id = intent.getStringArrayListExtra("SensorID");
                    ArrayList<String> sensors_name = intent.getStringArrayListExtra("SensorName");
                    ArrayList<String> sensors_value_String = intent.getStringArrayListExtra("SensorValue");
                    // Strings that are not valid JSON are dropped silently, so the values list
                    // lines up with the id and name lists only when every string parses.
                    for (String s : sensors_value_String) {
                        try {
                            sensors_value.add(new JSONObject(s));
                        } catch (Exception e) {
                        }
                    }
                    value_update(sensors_id, sensors_name, sensors_value);
                    break;
                case SENSOR_ADD:
                    // A missing SensorID extra arrives as 0.
                    int add_Id = intent.getIntExtra("SensorID", 0);
                    sensor_add(add_Id);
                    break;
                case SENSOR_REMOVE:
                    int remove_Id = intent.getIntExtra("SensorID", 0);
                    sensor_remove(remove_Id);
                    break;
            }
        }
    };

    protected void sensor_add(int id) {
    }

    protected void sensor_remove(int id) {
    }

    /*
        Service動作用廣播接收值
     */
    protected void value_update(ArrayList<String> ids, ArrayList<String> names, ArrayList<JSONObject> values) {
    }
}

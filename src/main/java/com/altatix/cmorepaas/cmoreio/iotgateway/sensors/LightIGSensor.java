/*
 * Reads the device's default ambient light sensor and publishes each reading, in lux, under the
 * single key "value". The constructor and start() register lightListener with the SensorManager.
 * Each sensor event stores the newest reading and calls update(). stop() unregisters the listener
 * and marks the sensor ENDED.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

public class LightIGSensor extends IotGatewaySensor {
    public static final String RequireJSON = "{\"name\":\"光感\"}";
    public static String[] Panel_List = new String[]{"ValuePanel","LinechartPanel","HistogramchartPanel"};


    private SensorManager sensorManager;
    private Sensor sensor;

    public LightIGSensor(IOParam SettingJSON, Handler handler, Context context) throws Exception {
        super(SettingJSON, new String[]{"value"}, handler,context);
        Log.d("light", "LightIGSensor start");

         sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //取得一個內定的環境光感測器///////////////////////////////////////////////////////
         sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
         //註冊監聽器
        sensorManager.registerListener(lightListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The initial value is the integer 0, while later readings are stored as strings, so
        // consumers see a number until the first sensor event arrives.
        mValue.put("value", 0);
        IDnumber = 5;

    }

    @Override
    public void sendMessage(byte[] bytes)throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    @Override
    public void start() {
        //註冊監聽器
        sensorManager.registerListener(lightListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void stop(){
        super.stop();
        // Unregistering without a sensor argument removes lightListener from every sensor it was
        // registered with, so no further readings arrive after stop.
        sensorManager.unregisterListener(lightListener);
        updateCondition(CON.ENDED);
        update();
    }

    public SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //當光感測器的數值改變時此方法就會被呼叫
            float lux =event.values[0];
            // The cast truncates for the log only, e.g. 123.9 lux is logged as 123; the stored
            // value keeps the fraction.
            Log.d("light", "light = "+(int)lux);
            try {
                mValue.put("value",Float.toString(lux));
            } catch (Exception e) {}

            update();
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //當光感器的精確度改變時此方法就會被呼叫
        }
    };
}

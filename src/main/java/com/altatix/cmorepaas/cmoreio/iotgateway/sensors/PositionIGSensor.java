/*
 * Samples the device's default accelerometer and stores each reading as x, y and z strings rounded
 * to two decimals, then marks the sensor as updated. start() and stop() register and unregister
 * the listener. setValue chooses between them: a non-null object starts sampling, and null stops
 * it.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class PositionIGSensor extends IotGatewaySensor  {
    public static final String RequireJSON = "{\"name\":\"三軸\"}";
    public static final String[] Panel_List = new String[]{"ValuePanel","EditablePanel","LinechartPanel","HistogramchartPanel"};
    // Sensor setting
    private SensorManager sensorMgr;
    private Sensor mSensor;
    private int mSENSOR_DELAY;
    private String mformatstring= "0.00";
    /**
     * The "0.00" pattern rounds half-even with the default locale's decimal symbol, e.g. 9.80665
     * becomes "9.81", or "9,81" in a comma locale.
     */
    private DecimalFormat df =new DecimalFormat(mformatstring);

    public PositionIGSensor(IOParam SettingJSON, Handler handler, Context context) throws Exception{
        super(SettingJSON, new String[]{"value"}, handler,context);
        sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A sampling period that is not one of the SensorManager delay constants is read as
        // microseconds, so 1000 asks for roughly one reading per millisecond.
        mSENSOR_DELAY =1000;

        IDnumber=7;
    }

    @Override
    public void update() {

        // Replaces the inherited update with only a condition change, so each reading sets UPDATE
        // instead of running the base update.
        updateCondition(CON.UPDATE);
    }

    @Override
    public void start() {
        threadON = false;
        if (sensorMgr != null) {
            sensorMgr.registerListener(lsn,mSensor,mSENSOR_DELAY);
        }
    }

    @Override
    public void stop(){
        sensorMgr.unregisterListener(lsn,mSensor);
    }

    @Override
    public void setValue(JSONObject jv){
        // Any throwable from starting or stopping is swallowed, so callers never see a failure
        // here.
        try {if(jv!=null) start();
        else stop();}
        catch (Throwable t) {
        }
    }

    @Override
    public void sendMessage(byte[] bytes)throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    private SensorEventListener lsn = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent e) {

            try {

                mValue.put("x", df.format(e.values[0]));
                mValue.put("y", df.format(e.values[1]));
                mValue.put("z", df.format(e.values[2]));

            } catch (Exception ex) {
            }

            update();
        }

        @Override
        public void onAccuracyChanged(Sensor s, int acc) {

        }
    };
}

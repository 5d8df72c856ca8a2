/*
 * Listens to the sensors and screen orientation that the given IftttParam list needs, and
 * publishes each reading through a Watchable field. The constructor maps each param's ifType to a
 * sensor type, collects the types in a set, registers this class as listener for those the device
 * has, and enables an OrientationEventListener only for type "3". onSensorChanged copies each
 * event into the matching field. onDestroy stops all listening.
 */
package com.altatix.cmorepaas.hardwarecontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.utils.Watchable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class SensorHardware extends Hardware implements SensorEventListener {
    /*
    manage accelerometer, magnometer, orientation, gravitometer, lightSensor, proximitySensor
    only the sensors needed by the ifttt params get listened to
     */
    public final Watchable<float[]> acceleroMeter = new Watchable<>(new float[]{0, 0, 0});
    /**
     * Vector fields start as three zeros; the constructor never registers the accelerometer,
     * gravity, gyroscope or rotation vector sensors.
     */
    public final Watchable<float[]> magnetMeter = new Watchable<>(new float[]{0, 0, 0});
    public final Watchable<float[]> gravityMeter = new Watchable<>(new float[]{0, 0, 0});
    public final Watchable<float[]> gyroScope = new Watchable<>(new float[]{0, 0, 0});
    public final Watchable<float[]> rotationVector = new Watchable<>(new float[]{0, 0, 0});
    /**
     * -1 means no orientation has been decided; it differs from both published states, so the
     * first qualifying reading is always published.
     */
    public final Watchable<Integer> orientationValue = new Watchable<>(-1);
    public final Watchable<float[]> accelerationMeter = new Watchable<>(new float[]{0, 0, 0});
    public final Watchable<Float> lightSensor = new Watchable<>(0f);
    public final Watchable<Float> proximitySensor = new Watchable<>(0f);
    final SensorManager sensorManager;
    final OrientationEventListener orientationEventListener;

    public SensorHardware(Context context, ArrayList<IftttParam> iftttParams) {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        orientationEventListener = new OrientationEventListener(context) {
            // Receives degrees 0 to 359, or a negative value when the device is flat or the angle
            // is unknown, which is ignored.
            @Override
            public void onOrientationChanged(int proximityValue) {
                if (proximityValue < 0) {
                    return;
                }
                int newOrientationValue;
                // Angles within 15 degrees of 0 or 180 give 0, angles from 30 to 60 and from 255
                // to 285 give 1, and anything else leaves the value unchanged. For example 10 and
                // 190 give 0, 45 and 270 give 1, and 100 is ignored.
                if ((proximityValue > 15 && proximityValue < 165) || (proximityValue > 195 && proximityValue < 345)) {
                    if ((proximityValue >= 30 && proximityValue <= 60) || (proximityValue >= 255 && proximityValue <= 285)) {
                        newOrientationValue = 1;
                    } else {
                        return;
                    }
                } else {
                    newOrientationValue = 0;
                }
                // Publishes only on change, so watchers are not called for repeated readings of
                // the same state.
                if (newOrientationValue != orientationValue.getValue()) {
                    orientationValue.setValue(newOrientationValue);
                }
            }
        };
        // A set, so several params of the same type register the sensor only once.
        HashSet<Integer> sensorTypes = new HashSet<>();
        boolean orientationNeeded = false;
        for (IftttParam param : iftttParams) {
            // A param with no ifType is skipped, because switching on a null String throws
            // NullPointerException. Types not listed here are ignored.
            if (param.get(IftttParam.ColumnName.ifType) == null) continue;
            switch (param.get(IftttParam.ColumnName.ifType)) {
                case "1":
                    sensorTypes.add(Sensor.TYPE_MAGNETIC_FIELD);
                    break;
                case "3":
                    orientationNeeded = true;
                    break;
                case "4":
                    sensorTypes.add(Sensor.TYPE_LINEAR_ACCELERATION);
                    break;
                case "13":
                    sensorTypes.add(Sensor.TYPE_LIGHT);
                    break;
                case "14":
                    sensorTypes.add(Sensor.TYPE_PROXIMITY);
                    break;
            }
        }

        for (Integer sensorType : sensorTypes) {
            startListeningSensor(sensorType);
        }
        // The orientation listener runs only when some param has ifType "3".
        if (orientationNeeded)
            orientationEventListener.enable();

        // These watchers only log readings under the TestSensor tag.
        accelerationMeter.registerWatcher(new Watchable.Watcher<float[]>() {
            @Override
            public void onValueChange(Watchable<float[]> watchable, float[] newValue) {
                Log.d("TestSensor", "Acceleration = " + Arrays.toString(newValue));
            }
        });
        magnetMeter.registerWatcher(new Watchable.Watcher<float[]>() {

            @Override
            public void onValueChange(Watchable<float[]> watchable, float[] newValue) {
                Log.d("TestSensor", "Magnet = " + Arrays.toString(newValue));
            }
        });
        orientationValue.registerWatcher(new Watchable.Watcher<Integer>() {
            @Override
            public void onValueChange(Watchable<Integer> watchable, Integer newValue) {
                Log.d("TestSensor", "Orientation = " + newValue);
            }
        });
    }

    private void startListeningSensor(int type) {
        // listen only when the device has a sensor of this type
        if (sensorManager.getSensorList(type).size() != 0) {
            // The period is in microseconds, so 1000000 asks for about one event per second; the
            // system may deliver them faster.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), 1000000);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Dispatches on the reporting sensor's type; events of other types are dropped.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Values are copied because the framework may reuse the event and its array after
                // this call returns.
                acceleroMeter.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                accelerationMeter.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroScope.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                rotationVector.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetMeter.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_GRAVITY:
                gravityMeter.setValue(Arrays.copyOf(sensorEvent.values, sensorEvent.values.length));
                break;
            case Sensor.TYPE_LIGHT:
                // Light and proximity keep only the first value, in lux and centimeters.
                lightSensor.setValue(sensorEvent.values[0]);
                break;
            case Sensor.TYPE_PROXIMITY:
                proximitySensor.setValue(sensorEvent.values[0]);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Unregisters this listener from every sensor at once and stops orientation callbacks; until
     * this is called, the listeners stay registered.
     */
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        orientationEventListener.disable();
    }


}

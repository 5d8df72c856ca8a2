/*
 * Runs a countdown timer as a controllable sensor. Each setValue call alternates between starting
 * an Android CountDownTimer and cancelling it. While the timer runs, each tick writes the
 * remaining whole seconds into "value" and publishes it. When the countdown finishes or stop() is
 * called, "value" returns to initialvalue and the toggle goes back to start; only finishing also
 * reports a RESET condition. start() does nothing, so a countdown can only begin through setValue.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerIGSensor extends IotGatewaySensor {

    public static final String RequireJSON ="{\"name\":\"計時器\",\"interval\":\"100\"}";
    public static  String[] Panel_List = new String[]{"TogglePanel"};
    /**
     * Start/pause toggle, kept per timer.
     */
    private boolean SetValueState=true;
    private CountDownTimer mCDT;
    /**
     * Starting and reset value in seconds, taken from the inherited inteval field when the object
     * is built; the constructor writes it into "value".
     */
    private long initialvalue=Long.valueOf(inteval);
    /**
     * Set to 1 in the constructor and passed to CountDownTimer as its tick interval in
     * milliseconds.
     */
    private int tick;

    public TimerIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"value"}, handler, context);

        mValue.put("value",initialvalue);
        tick=1;


    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        try {
            mValue.put("value",initialvalue);
        } catch (Exception e) {

        }
        if(mCDT!=null) {
            mCDT.cancel();
        }
        SetValueState=true;
        update();
    }

    @Override
    public void setValue(JSONObject data_jsonobject) throws JSONException {
        if(SetValueState){
            // The parsed request value is kept only if reading the stored "value" throws.
            // Otherwise a stored 0 restarts from initialvalue, and any other stored number resumes
            // from it: a timer paused at 42 gives a 42000 ms countdown.
            Long setval=new Long(Integer.parseInt(data_jsonobject.getString("value")));
            try {
                if(mValue.getLong("value")==0){
                    setval=initialvalue;
                }else {
                    setval=mValue.getLong("value");
                }

            } catch (Exception e) {

            }

            mCDT = new CountDownTimer( setval * 1000, tick) {
                @Override
                public void onTick(long l) {
                    try {
                        // Integer division truncates the milliseconds left: with 100000 ms set, a
                        // tick at 99500 ms left stores 99.
                        mValue.put("value", l / 1000);
                    } catch (Exception e) {

                    }
                    update();
                }

                @Override
                public void onFinish() {
                    try {
                        mValue.put("value", initialvalue);
                    } catch (Exception e) {

                    }
                    SetValueState=true;
                    update();
                    // Only the natural end reports RESET; stop() resets the value and the toggle
                    // but reports no condition.
                    updateCondition(IotGatewaySensor.CON.RESET);
                }
            };
            mCDT.start();
        }else {
            if(mCDT!=null) {
                mCDT.cancel();
            }
        }
        // A call with no countdown running starts one, and a call while one runs cancels it. A cancelled timer keeps its
        // remaining seconds in "value" for the next start.
        SetValueState=!SetValueState;
    }

    /**
     * Builds the default control layout: an empty first entry, an onoffswitch whose two captions
     * are the same, and a setswitch mapping its captions to option values 1 and 0. An error while
     * filling the entries returns an empty array.
     */
    public static JSONArray getDefaultMap(){
        JSONObject temp;
        JSONObject temp2;
        JSONObject temp3;
        JSONArray json_arr = new JSONArray();
        try {

            temp= new JSONObject();
            temp2= new JSONObject();
            temp3= new JSONObject();
            json_arr = new JSONArray();

            temp2.put("name", "onoffswitch");
            temp2.put("visible", true);
            temp2.put("option_caption","重啟,重啟");


            /*----setSwitch----*/
            temp3.put("name", "setswitch");
            temp3.put("visible", true);
            temp3.put("option_caption","開始,暫停");
            temp3.put("option_value", "1,0");


            json_arr.put(temp);
            json_arr.put(temp2);
            json_arr.put(temp3);

        }catch (Exception e){}
        return json_arr;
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

/*
 * Publishes the current date and time as the "value" field every 500 ms while threadON is set. It
 * does this with a self-rescheduling Runnable on the handler passed to the constructor. stop()
 * ends that chain and publishes 0 in place of the time.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockIGSensor extends IotGatewaySensor {

    private SimpleDateFormat df;
    private Calendar mCalendar;
    public static String[] Panel_List = {"ValuePanel"};
    private Object startTime = null;
    private Handler handler = new Handler();

    public final static String RequireJSON = "{\"name\":\"日期時間\"}";


    /**
     * Each run reposts itself before formatting, so the chain continues until a run sees threadON
     * false. The text holds the date on one line and the time on the next.
     */
    private Runnable updateTimer = new Runnable() {
        public void run() {
            if (threadON){
                handler.postDelayed(this, 500); // call every 500ms

                mCalendar = Calendar.getInstance();
                df = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
                try {
                    mValue.put("value", df.format(mCalendar.getTime()));
                }catch(Exception e){
                }

                update();
            }
        }
    };

    public ClockIGSensor(IOParam paramIO, Handler handler, Context context) throws Exception {
        super(paramIO, new String[]{"value"}, handler, context);

        startTime = System.currentTimeMillis();
        this.handler = handler;
        // Removing first keeps at most one pending run of this Runnable on the handler; start()
        // does the same before it posts.
        this.handler.removeCallbacks(updateTimer);

        this.handler.postDelayed(updateTimer, 500);
        IDnumber = 2;
    }

    @Override
    public void sendMessage(byte[] buff) throws IllegalStateException, IOException {
        super.sendMessage(buff);
    }

    @Override
    public void start() {
        threadON = true;
        handler.removeCallbacks(updateTimer);
        handler.postDelayed(updateTimer, 500);
    }

    @Override
    public void stop() {
        threadON = false;
        try {
            // The pending run stops reposting once it sees threadON false, and 0 replaces the last
            // time shown.
            mValue.put("value",0);
        }catch(Exception e){
        }
        update();
    }

}

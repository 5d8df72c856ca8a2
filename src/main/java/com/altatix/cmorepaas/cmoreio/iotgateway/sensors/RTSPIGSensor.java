/*
 * Exposes a stream URL taken from the settings under the key "URL" for a stream panel. It takes no
 * readings. start() and stop() only push the current state, and stop() marks it ENDED first.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

public class RTSPIGSensor extends IotGatewaySensor {
    public static final String RequireJSON = "{\"name\":\"影像串流\",\"URL\":\"rtsp://10.1.14.60:554/ch0_0.h264\"}";
    public static String[] Panel_List = new String[]{"RTSPPanel"};

    @Override
    public void sendMessage(byte[] bytes)throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    public RTSPIGSensor(IOParam param, Handler handler, Context context) throws Exception{
        super(param, new String[]{"URL"}, handler,context);

        IDnumber = 22;

        try {
            // A missing or unreadable URL setting is swallowed, which leaves "URL" unset instead
            // of failing construction.
            mValue.put("URL",SettingJSON.getString("URL"));
        }catch (Exception e){}

    }

    @Override
    public void start() {

        update();

    }

    @Override
    public void stop(){

        updateCondition(CON.ENDED);
        update();
    }

}

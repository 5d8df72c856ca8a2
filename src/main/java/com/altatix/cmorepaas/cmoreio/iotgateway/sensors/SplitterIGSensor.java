/*
 * An entry that carries no data. It declares no value keys and returns null from getValue. Its
 * start, stop, update and setValue do nothing, and Panel_List names a single line panel.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

import org.json.JSONObject;

public class SplitterIGSensor extends IotGatewaySensor {

    static int ID=0;
    private boolean mREADABLE = false;

    public static final String RequireJSON = "{\"name\":\"分隔線\"}";

    public static String[] Panel_List = new String[]{"SpliterLine"};

    public SplitterIGSensor(IOParam SettingJSON, Handler handler, Context context) throws Exception{
        super(SettingJSON, new String[]{}, handler, context);
        // threadON is cleared at construction, and nothing in this class sets it again.
        threadON = false;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop(){

    }
    @Override
    public void update() {
    }
    @Override
    public JSONObject getValue(){
        // Callers have to handle null here, because this entry never holds a value object.
        return null;
    }
    @Override
    public void setValue(JSONObject jv){
    }

    @Override
    public void sendMessage(byte[] bytes)throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

}

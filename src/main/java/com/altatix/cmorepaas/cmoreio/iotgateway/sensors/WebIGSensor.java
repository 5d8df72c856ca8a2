/*
 * Wraps a configured web address as a display-only sensor. The constructor copies the chosen
 * entry's "value" from the "URL" setting into mValue under "URL", and start and stop just publish
 * the current values. ScannerJSON and RequireJSON hold the names and addresses that can be
 * selected.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

public class WebIGSensor extends IotGatewaySensor {
    public static final String ScannerJSON=
                  "{\"option\":[\"測試2-巴哈\",\"測試3-圖片\"]},";
    public static final String RequireJSON=
                  "{\"name\":{\"name\":\"名稱\",\"value\":[\"測試2-巴哈\",\"測試3-圖片\"]},"+
                  "\"URL\":{\"name\":\"URL\",\"value\":[\"https://www.gamer.com.tw/index2.php?ad=N\",\"http://203.0.113.10:8080/stream/GetStreamVideo?pm=162,A42,3\"]}}";
    public static  String[] Panel_List = new String[]{"WebPanel"};

    public WebIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"value"}, handler, context);

        try {
            // If the setting lacks this nested structure, the exception is swallowed and mValue
            // has no "URL" key.
            mValue.put("URL",SettingJSON.getJSONObject("URL").getString("value"));
        } catch (Exception e) {

        }
    }

    @Override
    public void start() {
        update();
    }
    @Override
    public void stop() {
        update();
    }

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

}

/*
 * Holds the temperature unit string from a weather units JSON object, using optString so a missing
 * key does not throw.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONObject;

public class Units implements JSONPopulator {
    private String temperature;

    //得出气温单位
    public String getTemperature(){
        return temperature;
    }

    @Override
    public void poupulate(JSONObject data) {
        temperature = data.optString("temperature");
    }
}

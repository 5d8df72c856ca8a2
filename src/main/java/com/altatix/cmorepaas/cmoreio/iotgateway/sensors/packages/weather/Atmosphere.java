/*
 * Holds the humidity value read from a weather JSON object; optInt leaves it 0 when the key is
 * absent.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONObject;

public class Atmosphere implements JSONPopulator{
    private int humidity;

    public int gethumidity(){
        return humidity;
    }
    @Override
    public void poupulate(JSONObject data){
        humidity=data.optInt("humidity");
    }

}

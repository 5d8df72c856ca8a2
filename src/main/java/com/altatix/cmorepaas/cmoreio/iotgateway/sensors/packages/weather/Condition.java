/*
 * Holds the current weather condition from a JSON object. poupulate fills the three fields, and
 * the getters return them afterwards.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONObject;

public class Condition implements JSONPopulator {
    private int code;
    private int temperature;
    private String description;

    //天氣代碼
    public int getCode() {
        return code;
    }

    //目前溫度(華氏)
    public int getTemperature() {
        return temperature;
    }

    //天氣描述
    public String getDescription() {
        return description;
    }

    @Override
    public void poupulate(JSONObject data) {
        // The opt readers do not throw on a missing key: it leaves 0 for the numbers and an empty
        // text for the description.
        code = data.optInt("code");
        temperature = data.optInt("temp");
        description = data.optString("text");
    }
}

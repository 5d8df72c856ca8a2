/*
 * Reads the current condition and the first forecast entry's high and low temperatures from a
 * weather item JSON object. Missing keys default the temperatures to 0.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item implements JSONPopulator {
    private Condition condition;
    private JSONArray arrayjson;
    private int high_Temperature;
    private int low_Temperature;

    public Condition getCondition() {
        return condition;
    }

    //今天最高温度
    public int getHigh_Temperature() {
        return high_Temperature;
    }
    //今天最低温度
    public int getLow_Temperature() {
        return low_Temperature;
    }
    @Override
    public void poupulate(JSONObject data) {
        condition = new Condition();
        condition.poupulate(data.optJSONObject("condition"));
        arrayjson = data.optJSONArray("forecast");
        // An empty forecast array makes getJSONObject(0) throw JSONException, which is only
        // printed, so both temperatures keep their earlier values.
        try {
            high_Temperature = arrayjson.getJSONObject(0).optInt("high");
            low_Temperature = arrayjson.getJSONObject(0).optInt("low");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Contract for weather objects that fill their fields from a JSON object.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather;

import org.json.JSONObject;

public interface JSONPopulator {
    void poupulate(JSONObject data);
}

/*
 * Holds one sensor's ID, name, latest JSON value and an update flag. The package-private
 * constructor and fields confine creation, and any access to the flag, to this package.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import org.json.JSONObject;

public class SensorData {
    String mName;
    int ID;
    JSONObject value;
    boolean update;

    public String getName() {
        return mName;
    }

    public int getID() {
        return ID;
    }

    public JSONObject getValue() {
        return value;
    }

    SensorData(int ID, String name, JSONObject value, boolean update) {
        this.ID = ID;
        this.mName = name;
        this.value = value;
        this.update = update;
    }
}

/*
 * Serializable holder that pairs a recipe ID with a sensor ID and a JSON sensor value, returned by
 * plain getters.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import java.io.Serializable;

import org.json.JSONObject;

public class UGARecipe implements Serializable{
    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    public long ID;
    public int SensorID;
    public JSONObject SensorValue;
    public UGARecipe(long ID,int SensorID,JSONObject SensorValue) {
        this.ID=ID;
        this.SensorID=SensorID;
        this.SensorValue=SensorValue;
    }


    public long getRecipeID() {
        return ID;
    }

    public int getSensorID() {
        return SensorID;
    }

    public JSONObject getSensorValue() {
        return SensorValue;
    }


}

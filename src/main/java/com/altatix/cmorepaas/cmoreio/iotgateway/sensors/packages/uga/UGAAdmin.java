/*
 * Interface for a rule engine: load rules, read them back, evaluate a sensor reading, and stop.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.uga;

import java.util.ArrayList;

public interface UGAAdmin {
    public UGAAdmin putCurrentRules(ArrayList<UGARule> mRules);
    public ArrayList<UGARule> getCurrentRules();
    public void doCheck (String SensorValueN, String value);
    public void onExit();
}

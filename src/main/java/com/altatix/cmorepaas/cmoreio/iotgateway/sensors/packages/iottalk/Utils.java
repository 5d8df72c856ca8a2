package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.iottalk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Helpers of the IoTtalk service: the device's MAC address (its IoTtalk name) and log lines.
 */
public class Utils {
    public static String get_mac_addr(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    // "{}" in format is replaced by arg
    public static void logging(String tag, String format, Object arg) {
        Log.i(tag, format.replace("{}", String.valueOf(arg)));
    }
}

package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.iottalk;

import android.content.Context;
import android.util.Log;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetMACAddress;

/**
 * Helpers of the IoTtalk service: the device's MAC address (its IoTtalk name) and log lines.
 */
public class Utils {
    // read from the network interface, since WifiManager gives every device one placeholder on Android 6 and later
    public static String get_mac_addr(Context context) {
        return new GetMACAddress(context).getMacAddress();
    }

    // "{}" in format is replaced by arg
    public static void logging(String tag, String format, Object arg) {
        Log.i(tag, format.replace("{}", String.valueOf(arg)));
    }
}

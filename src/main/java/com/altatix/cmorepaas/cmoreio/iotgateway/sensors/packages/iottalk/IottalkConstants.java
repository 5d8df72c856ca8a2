/*
 * Fixed strings used to identify a device: model name, log tag, version string, user name, and the
 * list of device feature names.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.iottalk;

public class IottalkConstants {
    //Iottalk Constant Data
    public final static String dm_name = "Smartphone2";
    public final static String log_tag = "Smartphone2";
    public final static String version = "20170915";
    public final static String u_name = "iotuser";
    /**
     * Several feature names match sensor class names ending in IGSensor.
     */
    public final static String[] df_list = {
            "Display",
            "VoiceRecognitionIGSensor",
            "ClockIGSensor",
            "LightIGSensor",
            "blesensor",
            "InternetConnectionIGSensor",
            "WeatherIGSensor",
            "Display2",
            "relay1",
            "relay2",
            "Buzzer"};

}

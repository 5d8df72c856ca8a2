/*
 * Shared constants for connecting an MQTT client: broker URL, client ID, user name and CA
 * certificate password.
 */
package com.mirinor.cmoremqtt;

public class Constants {

    public static final String MQTT_BROKER_URL = "ssl://broker.example:1883";
    public static final String CLIENT_ID = "iot_client";
    public static final String USER_NAME = "demo_user";
    public static final String CACRT_PASSWORD = "YOUR_PASSWORD";
}

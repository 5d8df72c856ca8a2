package com.mirinor.cmoremqtt;

/**
 * The app's MQTT client over Eclipse Paho, configured by Constants (broker, client id, user).
 * The home screen only declares it; nothing connects through it yet.
 */
public class PahoMqttClient {
}

package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.ble;

/**
 * GATT attributes the BLE sensor uses.
 */
public class SampleGattAttributes {
    // Client Characteristic Configuration descriptor (Bluetooth assigned number 0x2902): writing
    // it turns a characteristic's notifications on at the peripheral.
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}

/*
 * Bluetooth LE device type whose connect, disconnect, send, destroy and event methods do nothing
 * and whose getStatus() returns null. Nothing here sets currentValues, so its values stay the
 * empty strings the base class starts with.
 */
package com.altatix.cmorepaas.cmoreio;

import android.bluetooth.BluetoothDevice;
import androidx.annotation.Nullable;

import java.io.IOException;

public class CmoreIOBTLEDevice extends CmoreIODevice implements BluetoothEventHandler {
    public CmoreIOBTLEDevice(IOParam param) {
        super(param);
    }

    @Override
    public void connect() throws IllegalStateException, IOException {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public Status getStatus() {
        return null;
    }

    @Override
    public void sendMessage(byte[] msg) throws IllegalStateException {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDeviceEvent(String action, @Nullable BluetoothDevice device) {

    }

    @Override
    public void onAdapterState(int state) {

    }
}

/*
 * Callbacks through which Bluetooth broadcast actions and adapter state changes reach a device
 * object.
 */
package com.altatix.cmorepaas.cmoreio;

import android.bluetooth.BluetoothDevice;
import androidx.annotation.Nullable;

public interface BluetoothEventHandler {
    void onDeviceEvent(String action, @Nullable BluetoothDevice device);

    void onAdapterState(int state);
}

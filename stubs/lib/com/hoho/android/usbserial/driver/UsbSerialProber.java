package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/** Stand-in for usb-serial-for-android's prober (not served): opens the device as a serial port. */
public final class UsbSerialProber {
    private UsbSerialProber() {
    }

    /** The driver for device, or null when it can't be opened. */
    public static UsbSerialDriver acquire(UsbManager usbManager, UsbDevice device) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        return connection == null ? null : new UsbSerialDriver(device, connection);
    }
}

package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's driver (not served): a CDC-ACM serial port on the
 * device's bulk endpoints, with the calls the app makes (open, setBaudRate, read, close).
 */
public class UsbSerialDriver {
    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbEndpoint in;

    UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public void open() throws IOException {
        for (int i = 0; i < device.getInterfaceCount() && in == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    dataInterface = candidate;
                    in = endpoint;
                }
            }
        }
        if (in == null || !connection.claimInterface(dataInterface, true)) {
            throw new IOException("no serial data interface on " + device.getDeviceName());
        }
    }

    /** CDC SET_LINE_CODING: baud rate, 1 stop bit, no parity, 8 data bits. */
    public void setBaudRate(int baudRate) throws IOException {
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), 0, 0, 8};
        if (connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 5000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }

    /** Reads what the device has sent into dest; returns the byte count, 0 when nothing came. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        int count = connection.bulkTransfer(in, dest, dest.length, timeoutMillis);
        return Math.max(count, 0);
    }

    public void close() throws IOException {
        if (dataInterface != null) connection.releaseInterface(dataInterface);
        connection.close();
    }
}

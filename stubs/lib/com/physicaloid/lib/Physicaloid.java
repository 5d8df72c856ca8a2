package com.physicaloid.lib;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.physicaloid.lib.usb.driver.uart.ReadLisener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Physicaloid (USB serial library, not served), with the calls the app makes: the
 * first attached USB device the app may use, opened as a CDC serial port on its bulk endpoints
 * (8N1 at the set baud rate); what it sends is buffered for read and announced to the listeners.
 */
public class Physicaloid {
    private final UsbManager usbManager;
    private final List<ReadLisener> listeners = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int baudrate = 9600;
    private UsbDeviceConnection connection;
    private UsbEndpoint in, out;

    public Physicaloid(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public boolean setBaudrate(int baudrate) {
        this.baudrate = baudrate;
        return true;
    }

    public synchronized boolean open() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!usbManager.hasPermission(device)) continue;
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface data = device.getInterface(i);
                UsbEndpoint bulkIn = null, bulkOut = null;
                for (int e = 0; e < data.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = data.getEndpoint(e);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = endpoint;
                    else bulkOut = endpoint;
                }
                if (bulkIn == null || bulkOut == null) continue;
                UsbDeviceConnection opened = usbManager.openDevice(device);
                if (opened == null || !opened.claimInterface(data, true)) continue;
                // CDC SET_LINE_CODING: baud rate, 1 stop bit, no parity, 8 data bits
                byte[] lineCoding = {(byte) baudrate, (byte) (baudrate >> 8), (byte) (baudrate >> 16),
                        (byte) (baudrate >> 24), 0, 0, 8};
                opened.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 5000);
                connection = opened;
                in = bulkIn;
                out = bulkOut;
                new Thread(this::receive, "Physicaloid").start();
                return true;
            }
        }
        return false;
    }

    private void receive() {
        byte[] buffer = new byte[64];
        while (connection != null) {
            int count = connection.bulkTransfer(in, buffer, buffer.length, 100);
            if (count <= 0) continue;
            synchronized (this) {
                received.write(buffer, 0, count);
            }
            for (ReadLisener listener : new ArrayList<>(listeners)) listener.onRead(count);
        }
    }

    public void addReadListener(ReadLisener listener) {
        listeners.add(listener);
    }

    /** Takes up to size received bytes into buf; returns how many. */
    public synchronized int read(byte[] buf, int size) {
        byte[] all = received.toByteArray();
        int count = Math.min(Math.min(size, buf.length), all.length);
        System.arraycopy(all, 0, buf, 0, count);
        received.reset();
        received.write(all, count, all.length - count);
        return count;
    }

    /** Lets go of the port; the receiver stops. */
    public synchronized boolean close() {
        if (connection == null) return false;
        connection.close();
        connection = null;
        return true;
    }

    public int write(byte[] buf, int size) {
        if (connection == null) return -1;
        return connection.bulkTransfer(out, buf, size, 1000);
    }
}

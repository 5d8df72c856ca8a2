package host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's USB devices on the wire: a bulk transfer from an IN endpoint returns the next packet
 * that the device sent (Host.serial), waiting for one up to the timeout (0: until one comes), or -1
 * when none came. The device sends its data in packets of the endpoint's size and ends each write
 * with a zero-length packet. Transfers out go to Robolectric's connection. Registered for every
 * test in robolectric.properties.
 */
@Implements(UsbDeviceConnection.class)
public class HostUsbDeviceConnection extends ShadowUsbDeviceConnection {
    private static final Map<String, BlockingQueue<byte[]>> sent = new ConcurrentHashMap<>();

    @RealObject
    private UsbDeviceConnection connection;

    /** What the device sends: packets of its IN endpoint's size, then a zero-length one. */
    static void send(UsbDevice device, byte[] data) {
        BlockingQueue<byte[]> packets = packets(device);
        for (int at = 0; at < data.length; at += 64) {
            byte[] packet = new byte[Math.min(64, data.length - at)];
            System.arraycopy(data, at, packet, 0, packet.length);
            packets.add(packet);
        }
        packets.add(new byte[0]);
    }

    private static BlockingQueue<byte[]> packets(UsbDevice device) {
        return sent.computeIfAbsent(device.getDeviceName(), name -> new LinkedBlockingQueue<>());
    }

    @Resetter
    public static void reset() {
        sent.clear();
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        BlockingQueue<byte[]> packets = packets(ReflectionHelpers.getField(connection, "mDevice"));
        try {
            byte[] packet = timeout == 0 ? packets.take() : packets.poll(timeout, TimeUnit.MILLISECONDS);
            if (packet == null) return -1;
            int count = Math.min(length, packet.length);
            System.arraycopy(packet, 0, buffer, offset, count);
            return count;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}

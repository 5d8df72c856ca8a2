/*
 * Runs an Android service that opens one USB serial device, chosen by a fixed vendor and product
 * id, at 9600 baud and passes what it sends as UTF-8 text to registered callbacks. onCreate checks
 * devices already attached, and attach or permission broadcasts also lead to connect, which either
 * asks for permission or opens the driver and starts the ReadSerial thread. Detach events and
 * onExit call disconnect, which stops that thread through the volatile isExit flag and closes the
 * driver. Clients reach the instance through UsbSerialBinder to register callbacks, and the
 * callback list is guarded by the service's own monitor; the built-in callback opens
 * UsbAlertActivity on any received data.
 */
package tw.com.lanlerel.bibby.cmoretv.usb;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class UsbSerial extends Service {
    private static UsbSerial instance;
    /**
     * Action of the broadcast that UsbManager sends back through mPermissionIntent with the user's
     * answer; mUsbReceiver is registered for this same string, so the two must stay equal.
     */
    private static final String ACTION_USB_PERMISSION =
            "com.android.example.USB_PERMISSION";
    /**
     * Created in onCreate; connect passes it to requestPermission so the answer reaches
     * mUsbReceiver.
     */
    PendingIntent mPermissionIntent;
    public static final String TAG = UsbSerial.class.getSimpleName();
    public static final String SERVICE = "Service";
    /**
     * Open driver while connected; the read thread reads from it, and disconnect closes it and
     * sets it to null.
     */
    public UsbSerialDriver driver;

    Thread ReadSerial;

    ArrayList<String> data = new ArrayList<>();

    /**
     * Stop flag for the read loop, volatile so a disconnect on the main thread is seen by the
     * reader thread; connect clears it before starting a new reader.
     */
    volatile boolean isExit = false;
    Context context;

    /**
     * Listeners that receive each batch of text; add and remove lock the service, and the read
     * thread takes the same lock before copying the list.
     */
    private ArrayList<UsbSerialCallBack> usbSerialCallBacks = new ArrayList<>();

    public synchronized void registerCallBack(UsbSerialCallBack callBack) {
        usbSerialCallBacks.add(callBack);
    }

    public synchronized void unregisterCallBack(UsbSerialCallBack callBack) {
        usbSerialCallBacks.remove(callBack);
    }

    /**
     * Background reader that loops until isExit is set, draining the driver into one buffer per
     * pass and delivering that buffer to every callback as a single UTF-8 string.
     */
    public class ReadSerial extends Thread {

        @Override
        public void run() {
            int len;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(10);
            while (!isExit) {
                try {
                    // Drain everything currently available, then hand it to the callbacks at once
                    while (true) {
                        len = driver.read(buf, 0);
                        if (len == 0) {
                            break;
                        }
                        buffer.write(buf, 0, len);
                    }
                    if (buffer.size() != 0) {
                        byte[] temp = buffer.toByteArray();
                        ArrayList<UsbSerialCallBack> callBacks;
                        // Copy the list under the lock so callbacks run without holding it, and
                        // register or unregister calls made during delivery cannot disturb the
                        // iteration.
                        synchronized (UsbSerial.this) {
                            callBacks = new ArrayList<>(usbSerialCallBacks);
                        }
                        for (UsbSerialCallBack usbSerialCallBack : callBacks) {
                            usbSerialCallBack.onGetData(new String(temp, StandardCharsets.UTF_8));
                        }
                        // Reset only after delivery so the next pass starts empty; a pass that
                        // read nothing delivers nothing.
                        buffer.reset();
                    }
                } catch (Exception ex) {
                    // Any exception is only printed and the loop keeps going; only isExit ends the
                    // thread.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the user's answer to requestPermission. For the expected device with permission
     * granted it calls connect again, which now finds hasPermission true and opens the port; a
     * denial is only logged.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ShowLog("onReceive():" + action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Ids are compared as uppercase hex without leading zeros, e.g. a product id
                    // of 0x0043 (decimal 67) becomes "43".
                    String vid = Integer.toHexString(device.getVendorId()).toUpperCase();
                    String pid = Integer.toHexString(device.getProductId()).toUpperCase();
                    if (vid.equals("2341") && pid.equals("43")) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                ShowLog("permission granted for device VID=" + device.getVendorId() + " PID=" + device.getProductId());
                                connect(device);
                            }
                        } else {
                            ShowLog("permission denied for device VID=" + device.getVendorId() + " PID=" + device.getProductId());
                        }
                    }
                }
            }
        }
    };

    /**
     * Hot-plug handling: attaching the expected device starts connect, detaching calls disconnect,
     * and accessory events are only logged.
     */
    private final BroadcastReceiver mUsbDeviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                String vid = Integer.toHexString(device.getVendorId()).toUpperCase();
                String pid = Integer.toHexString(device.getProductId()).toUpperCase();
                if (vid.equals("2341") && pid.equals("43")) {
                    ShowLog("ACTION_USB_DEVICE_ATTACHED");
                    ShowToast("ACTION_USB_DEVICE_ATTACHED");
                    connect(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // The detached device's ids are not compared, so unplugging any USB device closes
                // the serial link.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                ShowLog("ACTION_USB_DEVICE_DETACHED");
                ShowToast("ACTION_USB_DEVICE_DETACHED");
                disconnect();
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                ShowLog("ACTION_USB_ACCESSORY_ATTACHED");
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                ShowLog("ACTION_USB_ACCESSORY_DETACHED");
            }
        }
    };

    /**
     * Opens the device when permission is already held: acquires a driver, opens it at 9600 baud
     * and starts a new read thread. Without permission it only asks, and the answer comes back to
     * mUsbReceiver, which calls this method again. A missing driver shows a toast; an IOException
     * from open or setBaudRate is only logged.
     */
    public void connect(UsbDevice device) {
        // Clear the stop flag before any thread starts, otherwise a reader started after an
        // earlier disconnect would exit at once.
        isExit = false;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if(usbManager.hasPermission(device)){
            driver = UsbSerialProber.acquire(usbManager, device);
            if (driver != null) {
                try {
                    driver.open();
                    driver.setBaudRate(9600);
                    ReadSerial = new ReadSerial();
                    ReadSerial.start();
                    ShowLog("device open");
                } catch (IOException e) {
                    ShowLog("io exception");
                }
            } else {
                ShowToast("沒找到裝置");
            }
        }else{
            usbManager.requestPermission(device, mPermissionIntent);
        }
    }

    /**
     * Undoes the receiver registrations made in onCreate, then closes the port; calling it a
     * second time makes unregisterReceiver throw IllegalArgumentException because the receivers
     * are no longer registered.
     */
    public void onExit() {
        context.unregisterReceiver(mUsbReceiver);
        context.unregisterReceiver(mUsbDeviceReceiver);
        disconnect();
    }

    /**
     * Sets the stop flag so the read loop ends after its current pass, then closes and drops the
     * driver; if close throws, driver keeps its old value.
     */
    public void disconnect() {
        isExit = true;
        if (driver != null) {
            try {
                driver.close();
                driver = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void ShowLog(String msg) {
        Log.d(TAG, "==========\r\n" + msg + "\r\n==========");
    }

    /**
     * Uses context, which is only set in onCreate, so this must not run before the service is
     * created.
     */
    public void ShowToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns pairs of hex digits into bytes; count is length / 2, so a trailing odd digit is
     * ignored. Example: "0A1F" gives {0x0A, 0x1F}. A pair that fails to parse stops the loop,
     * leaving that byte and the rest at 0, and the array is still returned.
     */
    public byte[] getHexStringToHex(String str) {
        int count = str.length() / 2;
        String strhex;
        int decval;
        byte[] retval = new byte[count];
        try {
            for (int i = 0; i < count; i++) {
                // Take the first two characters each round, so str shrinks by two per byte
                // produced.
                strhex = str.substring(0, 2);
                str = str.substring(2);
                decval = Integer.parseInt(strhex, 16);
                if (decval > 128) {
                    decval = decval - 256;
                }
                retval[i] = (byte) decval;
            }
            String output = new String(retval, "ISO8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex digits per byte, high nibble first. Example: {0x1F, -96} gives
     * "1FA0", since -96 masks to 160 (0xA0).
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking removes sign extension so v is 0..255 and v >>> 4 stays inside the 16-entry
            // table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Built-in listener registered in onCreate: any received text, whatever its content, opens
     * UsbAlertActivity.
     */
    private UsbSerialCallBack usbSerialCallBack = new UsbSerialCallBack() {

        @Override
        public void onGetData(String data) {
            Intent usbAlertActivity = new Intent(UsbSerial.this, UsbAlertActivity.class);
            // NEW_TASK is required when an activity is started from a Service context rather than
            // from an Activity.
            usbAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(usbAlertActivity);
        }
    };

    public UsbSerialBinder usbSerialBinder = new UsbSerialBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(SERVICE, "onBind");
        return usbSerialBinder;
    }

    /**
     * Bound clients call getService to reach this instance directly, e.g. to register their own
     * callbacks.
     */
    public class UsbSerialBinder extends Binder {
        public UsbSerial getService() {
            return UsbSerial.this;
        }
    }

    /**
     * Order matters: context is set first because the PendingIntent, the receivers and connect use
     * it, and the own callback is registered before any connect starts the reader. The final scan
     * connects devices that were plugged in before the service started, since no attach broadcast
     * arrives for them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(SERVICE, "onCreate");
        context = this;
        mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter permissionFilter = new IntentFilter(ACTION_USB_PERMISSION);
        context.registerReceiver(mUsbReceiver, permissionFilter);
        // One receiver is registered for each action, so mUsbDeviceReceiver hears all four; the
        // single unregisterReceiver call in onExit removes it for all of them.
        context.registerReceiver(mUsbDeviceReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        context.registerReceiver(mUsbDeviceReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        context.registerReceiver(mUsbDeviceReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
        context.registerReceiver(mUsbDeviceReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));

        registerCallBack(usbSerialCallBack);

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager
                .getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            String vid = Integer.toHexString(usbDevice.getVendorId()).toUpperCase();
            String pid = Integer.toHexString(usbDevice.getProductId()).toUpperCase();
            if(vid.equals("2341") && pid.equals("43")){
                connect(usbDevice);
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(SERVICE, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(SERVICE, "onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(SERVICE, "onStartCommand");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(SERVICE, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public interface UsbSerialCallBack {
        void onGetData(String data);
    }
}

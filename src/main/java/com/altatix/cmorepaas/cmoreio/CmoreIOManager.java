/*
 * Builds the configured devices and routes their data and Bluetooth events. The constructor
 * creates a CmoreIOBTDevice for each parameter set with selectDevice "1" and loads an
 * IotGatewaySensor by reflection for each one with "4". Each device gets a watcher that passes its
 * new values to all registered ValueListeners. When a Bluetooth device exists and the phone has an
 * adapter, a broadcast receiver is registered and discovery is kept running in cycles. Adapter
 * state changes and device actions go to every device that implements BluetoothEventHandler, and
 * destroy() unregisters the receiver and tears down each device.
 */
package com.altatix.cmorepaas.cmoreio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.altatix.cmorepaas.utils.Watchable;

import java.util.ArrayList;

public class CmoreIOManager {
    /**
     * Receives a device's values whenever that device's current values change.
     */
    public interface ValueListener {
        void onCmoreIOValue(CmoreIODevice device, String[] values);
    }

    public static final String TAG = CmoreIOManager.class.getSimpleName();

    public CmoreIOManager(ArrayList<IOParam> ioParams) {
        initializeBluetooth(ioParams);
        initializeIotGateway(ioParams);
    }

    public void registerListener(ValueListener listener) {
        // A listener already present is not added again, so it is called once per change.
        if (! registeredListeners.contains(listener)) {
            registeredListeners.add(listener);
        }
    }

    public void unRegisterListener(ValueListener listener) {
        if (registeredListeners.contains(listener)) {
            registeredListeners.remove(listener);
        }
    }


    public ArrayList<ValueListener> registeredListeners = new ArrayList<>();

    private void broadcastDeviceValueChange(CmoreIODevice device, String[] values) {
        for (ValueListener listener : registeredListeners) {
            listener.onCmoreIOValue(device, values);
        }
    }


    /**
     * Holds every created device in creation order; the Bluetooth receiver and destroy() iterate
     * over it.
     */
    public final ArrayList<CmoreIODevice> registeredDevices = new ArrayList<>();

    /**
     * The Handler(Callback) constructor binds to the Looper of the constructing thread, so the
     * manager must be built on a thread that has one. The callback returns false, which leaves
     * messages to this Handler's own handleMessage, and that method is not overridden.
     */
    private final Handler iotGatewayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // not needed
            return false;
        }
    });

    private void initializeBluetooth(ArrayList<IOParam> ioParams) {
        for (final IOParam param : ioParams) {
            // Only selectDevice "1" makes a classic Bluetooth device. The watcher captures that
            // device so listeners learn which device sent the values.
            if (param.get(IOParam.ColumnName.selectDevice).equals("1")) {
                final CmoreIODevice cmoreIODevice;
                cmoreIODevice = new CmoreIOBTDevice(param);
                cmoreIODevice.currentValues.registerWatcher(new Watchable.Watcher<String[]>() {
                    @Override
                    public void onValueChange(Watchable<String[]> watchable, String[] value) {
                        broadcastDeviceValueChange(cmoreIODevice, value);
                    }
                });
                registeredDevices.add(cmoreIODevice);
            }
        }
        // The receiver is registered only when at least one Bluetooth device exists and the phone
        // has a Bluetooth adapter. Without an adapter, the devices stay registered but get no
        // events.
        if (!registeredDevices.isEmpty()) {
            final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                IntentFilter bluetoothIntentFilter = new IntentFilter();
                bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                bluetoothIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                bluetoothIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                bluetoothIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                bluetoothIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                CmorePAASApplication.getInstance().registerReceiver(btReceiver, bluetoothIntentFilter);
                // Lets destroy() unregister the receiver only if it was registered.
                btReceiverRegistered = true;
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread. A disabled adapter is only enabled here,
                        // and discovery then starts from the STATE_ON broadcast; an enabled
                        // adapter starts discovery at once.
                        if (!btAdapter.isEnabled()){
                            btAdapter.enable();
                        }
                        else{
                            btAdapter.startDiscovery();
                        }
                    }
                })).start();
            }
        }
    }

    private void initializeIotGateway(ArrayList<IOParam> ioParams) {
        for (final IOParam param : ioParams) {
            // selectDevice "4" with a non-empty iotGatewayType names a class in the
            // iotgateway.sensors package, loaded by reflection. That class needs a public
            // (IOParam, Handler, Context) constructor and must be an IotGatewaySensor. Each is
            // connected (its start()) once registered.
            if (param.get(IOParam.ColumnName.selectDevice).equals("4") && !param.get(IOParam.ColumnName.iotGatewayType).equals("")) {
                // Any failure, whether class lookup, constructor, cast or connect(), is logged and
                // skips only that parameter set. If connect() throws, the device is already
                // registered with its watcher.
                try {
                    Class<?> iotGatewaySensorClass = this.getClass().getClassLoader()
                            .loadClass("com.altatix.cmorepaas.cmoreio.iotgateway.sensors."+param.get(IOParam.ColumnName.iotGatewayType));
                    final CmoreIODevice cmoreIODevice = (IotGatewaySensor)iotGatewaySensorClass
                            .getConstructor(IOParam.class, Handler.class, Context.class)
                            .newInstance(param, iotGatewayHandler, CmorePAASApplication.getInstance());
                    cmoreIODevice.currentValues.registerWatcher(new Watchable.Watcher<String[]>() {
                        @Override
                        public void onValueChange(Watchable<String[]> watchable, String[] value) {
                            broadcastDeviceValueChange(cmoreIODevice, value);
                        }
                    });
                    registeredDevices.add(cmoreIODevice);
                    cmoreIODevice.connect();
                } catch (Exception e) {
                    Log.d("IOTGateway", "", e);
                }
            }
        }
    }


    private boolean btReceiverRegistered = false;

    /**
     * Runs for each action in the filter built in initializeBluetooth. Adapter state changes and
     * discovery finished are handled here; every other action is passed, with its device extra, to
     * each BluetoothEventHandler device.
     */
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            String action = intent.getAction();
            // Null for actions that carry no device, such as discovery started and adapter state
            // changes.
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state;

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Gives -1 when the extra is missing; that value matches no case and is still
                // forwarded to the devices.
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG,"STATE_OFF");
                        if(btAdapter!=null){
                            btAdapter.cancelDiscovery();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG,"STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG,"STATE_ON");
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits three seconds after the adapter turns on before
                                    // starting discovery, on a new thread so the receiver returns
                                    // at once.
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(btAdapter != null){
                                    btAdapter.startDiscovery();
                                }
                            }
                        })).start();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(TAG,"STATE_TURNING_ON");
                        break;
                }
                // Every state, including those without a case, reaches each BluetoothEventHandler
                // device.
                for (CmoreIODevice cmoreIODevice : registeredDevices) {
                    if (cmoreIODevice instanceof BluetoothEventHandler) {
                        ((BluetoothEventHandler) cmoreIODevice).onAdapterState(state);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "ACTION_DISCOVERY_FINISHED");
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each finished round schedules the next one 20 seconds later, so
                            // scanning repeats in a cycle.
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(btAdapter != null){
                            btAdapter.startDiscovery();
                        }
                    }
                })).start();
            }
            else {
                // This covers device found, ACL connect and disconnect, bond changes and discovery
                // started; CmoreIOBTDevice filters these by its configured device name.
                for (CmoreIODevice cmoreIODevice : registeredDevices) {
                    if (cmoreIODevice instanceof BluetoothEventHandler){
                        ((BluetoothEventHandler)cmoreIODevice).onDeviceEvent(action, device);
                    }
                }
            }

        }
    };

    public void destroy(){
        // A second call skips unregistering, but devices get onDestroy() again; the device and
        // listener lists are kept.
        if (btReceiverRegistered) {
            CmorePAASApplication.getInstance().unregisterReceiver(btReceiver);
            btReceiverRegistered = false;
        }
        for (CmoreIODevice cmoreIODevice : registeredDevices) {
            cmoreIODevice.onDestroy();
        }
    }
}

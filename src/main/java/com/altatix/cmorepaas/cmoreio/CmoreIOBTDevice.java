/*
 * Connects to one classic Bluetooth device over an RFCOMM serial socket and turns its text frames
 * into column values. Broadcast actions arrive through onDeviceEvent. A discovered device whose
 * name equals the deviceID parameter is stored, then bonded, or connected if it is already bonded.
 * connect() opens the socket on a background thread and starts a receiver thread that parses
 * framed text into currentValues, while sendMessage writes each message on its own thread. The
 * socket, output stream, device, status and loop flag are shared by these threads and reset
 * together on disconnect or a read failure, so a later discovery can find and connect the device
 * again.
 */
package com.altatix.cmorepaas.cmoreio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import androidx.annotation.Nullable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class CmoreIOBTDevice extends CmoreIODevice implements BluetoothEventHandler {
    public static final String TAG = CmoreIOBTDevice.class.getSimpleName();
    /**
     * The well-known Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    private final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set on connect's background thread; while it is non-null, connect() starts no new attempt.
     * It is cleared on a failed connect, a read failure and disconnect().
     */
    private BluetoothSocket btSocket = null;
    /**
     * The device matched in ACTION_FOUND; later ACL and bond events compare their address with it.
     * It is null again after disconnect() or a read failure.
     */
    public BluetoothDevice btdevice = null;
    /**
     * Non-null only once the socket's streams are obtained. sendMessage throws
     * IllegalStateException while it is null, and connect() fetches streams and starts a receiver
     * only when it is null.
     */
    private OutputStream outStream = null;
    /**
     * Keeps SppReceiver loops running; disconnect() sets it false, which ends the loop of a
     * running receiver.
     */
    private boolean loop = true;
    /**
     * Goes FINDING to FOUND on discovery and FOUND to CONNECTED on an ACL connect. It returns to
     * FINDING on an ACL disconnect, a failed connect, a read failure or disconnect().
     */
    private Status status = Status.FINDING;
    CmoreIOBTDevice(final IOParam param) {
        super(param);
    }
    @Override
    public void onDeviceEvent(String action, @Nullable BluetoothDevice device) {
        // Each device case acts only on a device whose name equals the deviceID parameter, so
        // other devices seen in discovery are ignored. Address checks against btdevice then tie
        // the event to the device stored at discovery.
        switch (action){
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                if (device.getName()!=null && param.get(IOParam.ColumnName.deviceID).equals(device.getName())) {
                    Log.d(TAG, "ACTION_ACL_CONNECTED");
                    // Outside FINDING, btdevice has been set by ACTION_FOUND, so its address can
                    // be compared; a device with the same name but another address does not mark
                    // this one CONNECTED.
                    if (getStatus() != Status.FINDING) {
                        Log.d(TAG, "device.getAddress() : "+device.getAddress());
                        Log.d(TAG, "this.btdevice.getAddress() : "+this.btdevice.getAddress());
                        if (device.getAddress().equals(this.btdevice.getAddress())) {
                            Log.d(TAG, "device address is the same");
                            // CONNECTED is set only here, by the ACL link event, and not by
                            // connect() itself.
                            status = Status.CONNECTED;
                        }
                    }
                }
                break;

            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                if (device.getName()!=null && param.get(IOParam.ColumnName.deviceID).equals(device.getName())) {
                    Log.d(TAG, "ACTION_ACL_DISCONNECTED");
                    if (getStatus() != Status.FINDING && device.getAddress().equals(this.btdevice.getAddress())) {
                        // Back in FINDING, the next ACTION_FOUND with this name stores the device
                        // again and bonds or connects.
                        status = Status.FINDING;
                    }
                }
                break;

            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                if (device.getName()!=null && param.get(IOParam.ColumnName.deviceID).equals(device.getName())) {
                    Log.d(TAG, "ACTION_BOND_STATE_CHANGED");
                    if (getStatus() != Status.FINDING && device.getAddress().equals(this.btdevice.getAddress())) {
                        // device carries the bond state from the broadcast, while btdevice is the
                        // stored object whose state is queried again below.
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_NONE:
                                Log.d(TAG,"BOND_NONE");
                                // If bonding ended without a bond and the stored device still
                                // reports none, pairing is requested again; if it reports bonded,
                                // the socket is opened instead.
                                if (this.btdevice.getBondState() == BluetoothDevice.BOND_NONE){
                                    this.btdevice.createBond();
                                }
                                else if (this.btdevice.getBondState() == BluetoothDevice.BOND_BONDED){
                                    Log.d(TAG,"bonded, try to connect");
                                    try {
                                        connect();
                                    }
                                    catch (IOException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, e.getMessage(), e);
                                    }
                                }
                                break;

                            // Pairing is in progress, so nothing happens until the next bond
                            // change event.
                            case BluetoothDevice.BOND_BONDING:
                                Log.d(TAG, "BOND_BONDING");
                                break;

                            case BluetoothDevice.BOND_BONDED:
                                Log.d(TAG, "BOND_BONDED");
                                try {
                                    // Completed pairing leads straight to opening the socket.
                                    connect();
                                }
                                catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, e.getMessage(), e);
                                }
                                break;
                        }
                    }
                }
                break;

            case BluetoothDevice.ACTION_FOUND:
                if (device.getName()!=null && param.get(IOParam.ColumnName.deviceID).equals(device.getName())) {
                    Log.d(TAG, "ACTION_FOUND");
                    // Only the first match while FINDING is taken; later discovery results are
                    // ignored until the status drops back to FINDING.
                    if (getStatus() == Status.FINDING) {
                        status = Status.FOUND;
                        btdevice = device;
                        // An unpaired device is paired first and connected from its BOND_BONDED
                        // event, while a bonded one is connected now. A device in BOND_BONDING
                        // does neither here and waits for the bond event.
                        if (this.btdevice.getBondState() == BluetoothDevice.BOND_NONE){
                            this.btdevice.createBond();
                        }
                        else if (this.btdevice.getBondState() == BluetoothDevice.BOND_BONDED){
                            Log.d(TAG,"found, try to connect");
                            try {
                                connect();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
                break;

            // Only logged; this action carries no device, so device is not touched.
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                Log.d(TAG, "ACTION_DISCOVERY_STARTED");
                break;

        }
    }

    @Override
    public void onAdapterState(int state) {
        // Adapter states are only logged here.
        Log.d(TAG, "onAdapterState : " + state);
    }

    @Override
    public void connect() throws IllegalStateException, IOException {
        Log.d(TAG, "called connect function");
        // A non-null socket means a connection attempt already exists, so the call returns at
        // once. The work runs on a new thread because the socket's connect() blocks until it
        // succeeds or fails. This method returns before the outcome, and failures show only in the
        // log and, for a failed connect, as status FINDING.
        if(btSocket==null){
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        btSocket = btdevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                        return;
                    }
                    Log.d(TAG, "btSocket has created");
                    try {
                        // Blocks until the RFCOMM link is up or fails.
                        btSocket.connect();
                        Log.d(TAG, btdevice.getName() + " is connected");
                    } catch (IOException connectException) {
                        try {
                            btSocket.close();
                        } catch (IOException closeException) {
                            Log.e(TAG, closeException.getMessage(), closeException);
                        }
                        // As after a read failure, a later discovery connects again.
                        btSocket = null;
                        status = Status.FINDING;
                        return;
                    }
                    InputStream inStream;
                    // Streams are fetched and a receiver started only while outStream is null;
                    // disconnect() and a read failure set it to null again.
                    if (outStream == null) {
                        Log.d(TAG, "try to get i/o");
                        try {
                            inStream = btSocket.getInputStream();
                            outStream = btSocket.getOutputStream();
                            (new SppReceiver(inStream)).start();
                            Log.d(TAG, "ACTION_ACL_CONNECTED | i/o is ready");
                        }
                        catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            })).start();

        }
    }

    @Override
    public void disconnect() {
        // Stops any running receiver loop; apart from a read failure, this shared flag is the
        // receiver's only stop signal.
        loop=false;
        try {
            if (btSocket != null) {
                // If close() throws, the fields below keep their values and the error is only
                // logged.
                btSocket.close();
            }
            btSocket = null;
            btdevice = null;
            // FINDING lets the next matching ACTION_FOUND start over.
            status = Status.FINDING;
            outStream = null;
        }
        catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void sendMessage(byte[] msg) throws IllegalStateException {
        // outStream is non-null only after connect() has obtained the socket's streams, so sending
        // before then throws IllegalStateException. Each message is written on its own thread, so
        // the call returns before the write and write errors reach only the log.
        if (outStream != null) {
            (new SppSender(outStream,msg)).start();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Teardown is the same as disconnect().
        disconnect();
    }

    /**
     * Reads text frames made of start, then values joined by link, then end, and publishes the
     * split values to currentValues.
     */
    private class SppReceiver extends Thread {
        private InputStream inputStream = null;
        /**
         * Makes the first decoded frame be logged once per receiver.
         */
        private boolean check_received=false;
        private SppReceiver(InputStream inputStream) {
            this.inputStream = inputStream;

        }

        public void run() {
            ByteArrayOutputStream bytesBuffer = new ByteArrayOutputStream();
            // 512 is both the read chunk size and the number of buffered bytes at which the buffer
            // is dropped.
            int bufferSize=512;
            byte[] buffer = new byte[bufferSize];
            int bytes = 0;
            if (inputStream == null) {
                Log.e(TAG, "inputStream is null", new Throwable(""));
                return;
            }

            final String start = param.get(IOParam.ColumnName.start);
            final String end = param.get(IOParam.ColumnName.end);
            final String link = param.get(IOParam.ColumnName.link);
            // A frame must split into exactly this many values, one per configured column.
            final int valuesLength = param.columnArrayItems.size();

            String result;
            Log.d(TAG, "loop start");
            // available() is polled instead of blocking on read(), so each pass checks loop again
            // even while no data arrives.
            while (loop) {
                try {
                    // Drains everything now readable into bytesBuffer, which may still hold part
                    // of a frame from earlier passes.
                    while (inputStream.available()>0){
                        bytes = inputStream.read(buffer);
                        bytesBuffer.write(buffer, 0, bytes);
                    }
                    if (bytesBuffer.size()==0){
                        continue;
                    }
                    // At 512 buffered bytes or more, the buffer is cleared and reading goes on.
                    if (bytesBuffer.size() < bufferSize) {
                        // Example with start "<", end ">", link "," and two columns: "<12,34>\r\n"
                        // loses its CR and LF, matches both markers, becomes "12,34" and splits
                        // into {"12","34"}. Those values are published and the buffer is cleared.
                        result = bytesBuffer.toString("UTF-8");
                        result = result.replaceAll("[\r\n]", "");
                        // A partial frame such as "<12,3" fails the end check and stays buffered
                        // until the rest arrives.
                        if (result.startsWith(start) && result.endsWith(end)) {
                            result = result.substring(start.length(),result.length()-end.length());
                            if(!check_received){
                                Log.d(TAG, "loop, have received data, result : " + result);
                                check_received = true;
                            }
                            String[] currentValueStrings;
                            // String.split treats link as a regular expression. A frame with the
                            // wrong count is not published and its bytes stay buffered, so later
                            // data is appended after it until the 512-byte reset.
                            if ((currentValueStrings=result.split(link)).length == valuesLength){
                                currentValues.setValue(currentValueStrings);
                                bytesBuffer.reset();
                            }
                        }
                    }
                    else {
                        Log.d(TAG, "byte array is full, so reset.");
                        bytesBuffer.reset();
                        continue;
                    }
                }
                catch (IOException e) {
                    // A read failure is treated as a lost link. The socket and streams are closed
                    // and the shared fields reset so the next discovery can reconnect, then the
                    // loop ends.
                    Log.e(TAG, e.getMessage(), e);
                    try {
                        if (btSocket != null) {
                            btSocket.close();
                        }
                        btSocket=null;
                        btdevice = null;
                        inputStream.close();
                        bytesBuffer.close();
                        status = Status.FINDING;
                        outStream = null;
                        inputStream = null;
                    }
                    catch (IOException closeException) {
                        Log.e(TAG, e.getMessage(), closeException);
                    }
                    break;
                }
            }
            Log.d(TAG, "loop end");
        }
    }


    /**
     * Writes one message on its own thread so the caller is not held up by a blocking socket
     * write.
     */
    private class SppSender extends Thread {
        private OutputStream outputStream = null;
        private byte[] send_msg;
        private SppSender(OutputStream outputStream, byte[] msg) {
            this.outputStream = outputStream;
            this.send_msg = msg;
        }

        public void run() {
            super.run();
            if(outputStream == null){
                Log.e(TAG, "outputStream is null", new Throwable(""));
                return;
            }
            try {
                outputStream.write(send_msg);
            } catch (IOException e) {
                Log.e(TAG,e.getMessage(),e);
                try {
                    // A failed write closes the shared output stream.
                    outputStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, e.getMessage(), e1);
                }
            }
        }
    }

    /**
     * Null before a discovery match and after disconnect() or a read failure.
     */
    public BluetoothDevice getBtdevice() {
        return btdevice;
    }
}

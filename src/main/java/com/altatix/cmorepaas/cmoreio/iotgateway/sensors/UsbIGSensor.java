/*
 * Bridges a USB serial device through the Physicaloid library. The constructor opens the port at
 * 9600 baud and, if it opens, attaches a read listener that publishes each received chunk as text
 * under "value". setValue sends the incoming "value" string to the device, and onDestroy closes
 * the port after the parent's cleanup. If the port fails to open, only a log entry records it and
 * no listener is attached, so nothing is published.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.physicaloid.lib.Physicaloid;
import com.physicaloid.lib.usb.driver.uart.ReadLisener;

import java.io.IOException;

import org.json.JSONObject;

public class UsbIGSensor extends IotGatewaySensor {
        public static final String RequireJSON ="{\"name\":\"USB介面\"}";
        private static final int PID = 3;
        private static final int VID = 9914;
        public static String[] Panel_List = new String[]{ "ValuePanel","LinechartPanel"};
        public static String[] Require = new String[]{"name"};
        public static String[] Require_Default = new String[]{"USB"};
        private Physicaloid mPhysicaloid; // initializing library
        private Button btOpen;
        private Button btClose;
        private Button btWrite;
        private EditText etWrite;

        public UsbIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
            // The key list passed up is empty; this class writes "value" only in onRead.
            super(ioParam, new String[]{}, handler, context);
            Log.d("USB","USB start");

            IDnumber=39;
            mPhysicaloid = new Physicaloid(context);
            mPhysicaloid.setBaudrate(9600);
            if (mPhysicaloid.open()) {
                this.log("USB連線成功 ");
                mPhysicaloid.addReadListener(new ReadLisener() {
                    @Override
                    public void onRead(int size) {
                        // The buffer is sized to the count the driver reports. It is stored as text
                        // under the key "value" and published.
                        byte[] buf = new byte[size];
                        mPhysicaloid.read(buf, size);
                        try {
                            mValue.put("value",new String(buf));
                        } catch (Exception e) { }
                        update();
                    }
                });
            } else {
               this.log("USB連線失敗");
            }

            Log.d("SM", "啟始ok!");
        }


        @Override
        public void setValue(JSONObject json) throws Exception {
            // The string is converted with the platform default charset and written in one call
            // with no terminator added, so "AT" sends exactly two bytes.
            byte[] buf = json.getString("value").getBytes();
            mPhysicaloid.write(buf, buf.length);
        }
        @Override
        public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
            super.sendMessage(bytes);
        }


        @Override
        public boolean isControllable(){
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The port is closed after the parent's teardown, whether or not open() succeeded.
            mPhysicaloid.close();
        }

    }

package com.altatix.cmorepaas.legacies;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

/**
 * The legacy main screen: the target of the push notices and of WorkerHandler_paas, which hands
 * it the reports of PaasThread and WebViewThread. It also keeps the Bluetooth search state the
 * other legacy screens clear and the upload interval the Wi-Fi upload thread reads.
 */
public class gps extends Activity {
	public static boolean HaveSearchBTdevice = false;
	public static BluetoothDevice BT_Device = null;
	/**
	 * Seconds between uploads (Setting's choices), 0 for none.
	 */
	public static int UPLOAD_INTERVAL = 10;

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}

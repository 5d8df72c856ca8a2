/*
 * Background thread that polls a sensor endpoint with the given maid and device id and parses the
 * reply as a JSON array. For each element it sends the handler a message whose bundle holds fields
 * d1 to d10 as value1 to value10. It repeats every interval milliseconds until stop is set.
 */
package com.altatix.cmorepaas.legacies;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altatix.cmorepaas.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarIoShow extends Thread

{

	String result;
	boolean stop = false;
	long interval = 3000;
	String maid;
	String device;

	public FarIoShow(Handler handler, String maid, long interval,
			String device) {
		super();
		this.handler = handler;
		this.maid = maid;
		this.interval = interval;
		this.device = device;
	}

	private Handler handler;

	@Override
	public void run() {
		
		
		while (true) {
			Utils.logThread();
			// stop is checked only here, so setting it ends the thread only after the current
			// request and sleep have finished.
			if (stop)
				break;

			try {
				result = HttpUtils.doHttpFormPost(
						"http://api.example/sensor_json.php",
						new HttpUtils.Map().with("maid", maid).with("deviceid",
								device)).responseBody;

				Log.e("*** JSONArray1 ***", "ALL = " + result);

				JSONArray jsonArray = new JSONArray(result);
				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject json = jsonArray.getJSONObject(j);

					// An element whose d1 is the text "null" ends processing of the remaining
					// elements for this poll.
					if ("null".equals(json.getString("d1")))
						break;

					Message msg = handler.obtainMessage();
					msg.what = 0x44D;

					msg.getData().putString("value1", json.getString("d1"));
					msg.getData().putString("value2", json.getString("d2"));
					msg.getData().putString("value3", json.getString("d3"));
					msg.getData().putString("value4", json.getString("d4"));
					msg.getData().putString("value5", json.getString("d5"));
					msg.getData().putString("value6", json.getString("d6"));
					msg.getData().putString("value7", json.getString("d7"));
					msg.getData().putString("value8", json.getString("d8"));
					msg.getData().putString("value9", json.getString("d9"));
					msg.getData().putString("value10", json.getString("d10"));

					handler.sendMessage(msg);
				}

			} catch (Exception e1) {
			}

			try {
				sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}
}

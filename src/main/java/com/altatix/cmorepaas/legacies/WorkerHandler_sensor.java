/*
 * A Handler that logs the current thread, reads the string stored under MSG in each message's data
 * bundle, logs it and passes it to the CmorePaasApplication instance's show method.
 */
package com.altatix.cmorepaas.legacies;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WorkerHandler_sensor extends Handler {
	private static final String TAG = "WorkerHandler";
	private CmorePaasApplication activity;
	public static final String MSG = "msg";

	public WorkerHandler_sensor(CmorePaasApplication activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		Utils.logThread();
		String msg = message.getData().getString(MSG);
		Log.d(TAG, msg);
		activity.show(msg);
	}

}

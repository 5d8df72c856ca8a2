/*
 * Logs the calling thread's name, id, priority and thread group name at debug level under the
 * class's simple name, to show which thread is running a step.
 */
package com.altatix.cmorepaas.legacies;

import android.util.Log;

public class Utils {
	// TAG
	private final static String TAG = Utils.class.getSimpleName();

	public final static void logThread() {
		Thread currentThread = Thread.currentThread();
		String msg = "<" + currentThread.getName() + ">id: "
				+ currentThread.getId() + ", Priority: "
				+ currentThread.getPriority() + ", Group: "
				+ currentThread.getThreadGroup().getName();
		Log.d(TAG, msg);
	}

}

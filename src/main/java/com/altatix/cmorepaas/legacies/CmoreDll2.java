/*
 * A CmoreDllBase subclass whose constructor passes all five arguments to the superclass. Its
 * command hook, lifecycle callbacks and thread hooks are all overridden with empty bodies.
 */
package com.altatix.cmorepaas.legacies;

import ObveRen.CmoreDllBase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class CmoreDll2 extends CmoreDllBase {

	public CmoreDll2(Context context, String pageName, Handler handler,
			boolean debug, int Num) {
		super(context, pageName, handler, debug, Num);
	}

	@Override
	public void invoke(String command, String variable) throws Exception {

	}

	@Override
	public void onConstructed() throws Exception {
		
	}

	@Override
	public void onPageChanged() throws Exception {
		
	}

	@Override
	public void onExit() throws Exception {
		
	}

	@Override
	public void onExternalActivityResult(int requestCode, int resultCode,
			Intent i) throws Exception {
		
	}

	@Override
	public void onThreadConstructed() throws Exception {

	}

	@Override
	public void threadStart() throws Exception {

	}

	@Override
	public void threadLoop() throws Exception {

	}

	/**
	 * threadRetry, threadStopSwitch and threadPauseSwitch each answer false without reading any
	 * state, so whatever the base class decides from them comes out the same on every call.
	 */
	@Override
	public boolean threadRetry() throws Exception {
		return false;
	}

	@Override
	public boolean threadStopSwitch() throws Exception {
		return false;
	}

	@Override
	public boolean threadPauseSwitch() throws Exception {
		return false;
	}

	@Override
	public void threadEnd() throws Exception {

	}

}

/*
 * A CmoreDllBase subclass whose constructor passes all five arguments to the superclass. Invoke
 * and the construction, page change, exit and external activity result callbacks are overridden
 * with empty bodies, so each call returns at once.
 */
package com.altatix.cmorepaas.legacies;

import ObveRen.CmoreDllBase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class CmoreDll1 extends CmoreDllBase {

	public CmoreDll1(Context context, String pageName, Handler handler,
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

}

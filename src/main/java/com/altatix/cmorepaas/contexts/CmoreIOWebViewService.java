/*
 * A bound service that does no work of its own. onBind gives each client a Binder that only holds
 * a reference back to this service, so a client in the same process can cast it and call the
 * service directly.
 */
package com.altatix.cmorepaas.contexts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

public class CmoreIOWebViewService extends Service {

    public CmoreIOWebViewService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder(this);
    }

    public static class Binder extends android.os.Binder {
        private final CmoreIOWebViewService service;
        private Binder(CmoreIOWebViewService service) {
            super();
            this.service = service;
        }
        public CmoreIOWebViewService getService() {
            return service;
        }
    }
}

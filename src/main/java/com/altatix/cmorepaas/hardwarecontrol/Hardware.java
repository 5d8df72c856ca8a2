/*
 * Base class that keeps the Context each hardware wrapper uses for system services.
 */
package com.altatix.cmorepaas.hardwarecontrol;

import android.content.Context;

public class Hardware {
    final Context context;

    public Hardware(Context context) {
        this.context = context;
    }
}

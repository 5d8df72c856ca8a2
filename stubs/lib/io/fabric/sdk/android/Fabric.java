package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for Fabric (crash reporting, not served): with() takes the kits it is given and
 * reports nothing anywhere.
 */
public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}

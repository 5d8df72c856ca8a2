package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for Fabric (crash reporting, not served): with() keeps the kits it is given and
 * reports nothing anywhere.
 */
public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}

package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Plain stand-in for the Crashlytics kit (crash reporting, not served): it reports nothing. */
public class Crashlytics extends Kit {
}

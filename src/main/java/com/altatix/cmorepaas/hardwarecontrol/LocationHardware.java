/*
 * Tracks device location and publishes the latest GPS and network fixes through two Watchable
 * fields. The constructor starts tracking only if some IftttParam has ifType "2". activate
 * registers this listener with every provider and deActivate removes it, and the activated flag
 * keeps it from registering twice.
 */
package com.altatix.cmorepaas.hardwarecontrol;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;

import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.utils.Watchable;

import java.util.ArrayList;

public class LocationHardware extends Hardware implements LocationListener {
    /*
    manage GPS and network location tracking
    */
    public final Watchable<Location> gpsLocation = new Watchable<>();
    public final Watchable<Location> networkLocation = new Watchable<>();
    private final LocationManager locationManager;
    /**
     * True between a successful activate and the next deActivate.
     */
    private boolean activated = false;

    public LocationHardware(Context context, ArrayList<IftttParam> iftttParams) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Stops at the first matching param, so several location params still activate once; a
        // SecurityException from activate propagates out of the constructor.
        for (IftttParam param : iftttParams) {
            if (param.get(IftttParam.ColumnName.ifType) != null && param.get(IftttParam.ColumnName.ifType).equals("2")) {//user selected loc tracker
                activate();
                return;
            }
        }
    }

    public void activate() throws IllegalStateException, SecurityException {
        if (activated)
            throw new IllegalStateException("LocationHardware's already been activated!!");
        if (
                ActivityCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        ||
                        ActivityCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
        ) {
            for (String provider : locationManager.getAllProviders()) {
                // Asks each provider, enabled or not, for updates no more often than every 300 ms
                // and only after a move of at least 50 meters.
                locationManager.requestLocationUpdates(provider, 300, 50, this);
            }
            activated = true;
        } else
            throw new SecurityException("Location permissions not granted!!");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only GPS and network fixes are kept; updates from any other provider, such as the
        // passive one, are dropped.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER))
            gpsLocation.setValue(location);
        else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER))
            networkLocation.setValue(location);
    }

    /**
     * Returns quietly when not active, so it can be called repeatedly.
     */
    public void deActivate() throws IllegalStateException {
        if (!activated)
            return;
        // One removeUpdates call unregisters this listener from every provider it was added to.
        locationManager.removeUpdates(this);
        activated = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}

package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class CheckGoogleService {
    Context context;

    public CheckGoogleService(Context context) {
        this.context = context;
    }

    /**
     * True when Google Play services are installed and usable on this device.
     */
    public boolean isGoogleService() {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}

package tw.com.lanlerel.bibby.cmoretv.other;

import android.content.Context;

import tw.com.lanlerel.bibby.cmoretv.helper.CheckNetworkStateHelper;

/**
 * Asks whether the internet is reachable, through CheckNetworkStateHelper's check (an active
 * network, a DNS answer and a 204 from the check page). Blocking: call it off the main thread.
 */
public class CheckNetwork {
    Context context;

    public CheckNetwork(Context context) {
        this.context = context;
    }

    public boolean hasActiveInternetConnection() {
        return CheckNetworkStateHelper.getInstance(context).hasActiveInternetConnection();
    }
}

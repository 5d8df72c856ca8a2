package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Activity;

import tw.com.lanlerel.bibby.cmoretv.helper.CheckNetworkStateHelper;

/**
 * Network check of a screen. oneMoreCheck() runs CheckNetworkStateHelper and hands each state to
 * the screen's NetWorkCallback (1 = network up, -1/-2 = not yet, -3 = all attempts failed, show
 * the retry button). showNetWorkDia() opens the wired/Wi-Fi help dialogs of DialogNetWorkCheck;
 * when the user closes them after a passed check, the network is checked again.
 */
public class CmoreNetWorkCheck implements CheckNetworkStateHelper.CallBack, DialogNetWorkCheck.SuccCallBack {
    Activity activity;
    DialogNetWorkCheck dialogNetWorkCheck;
    CheckNetworkStateHelper checkNetworkStateHelper;

    public CmoreNetWorkCheck(Activity activity) {
        this.activity = activity;
        dialogNetWorkCheck = new DialogNetWorkCheck(activity, this);
        checkNetworkStateHelper = CheckNetworkStateHelper.getInstance(activity.getApplicationContext());
    }

    public void oneMoreCheck() {
        checkNetworkStateHelper.register(this);
        checkNetworkStateHelper.startCheckNetworkState();
    }

    public void showNetWorkDia() {
        dialogNetWorkCheck.setNetWorkCheck();
    }

    public void closeDia() {
        dialogNetWorkCheck.closeDia();
    }

    /**
     * Called on the checking thread. After 1 or -3 the check is over, so this screen stops
     * listening.
     */
    @Override
    public void networkState(int state) {
        if (state == 1 || state == -3) {
            checkNetworkStateHelper.unregister(this);
        }
        if (activity instanceof NetWorkCallback) {
            ((NetWorkCallback) activity).netWorkStatus(state);
        }
    }

    @Override
    public void closeNetWorkDia(int is) {
        oneMoreCheck();
    }

    public interface NetWorkCallback {
        void netWorkStatus(int WhichDialog);
    }
}

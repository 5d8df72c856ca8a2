package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings. From an activity it is started for result with request
 * code 2, on whose return the screen checks the network again.
 */
public class CmoreInternetSettingActivity {
    Context context;

    public CmoreInternetSettingActivity(Context context) {
        this.context = context;
    }

    public void openInternetSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

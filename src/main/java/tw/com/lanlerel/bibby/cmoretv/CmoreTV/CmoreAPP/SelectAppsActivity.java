/*
 * Shows the select_apps_l layout and has no other behavior in the code here.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import tw.com.lanlerel.bibby.cmoretv.R;

public class SelectAppsActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_apps_l);

    }
}

/*
 * Activity that only shows the cmore_selectpage_activity_l layout when created and has no other
 * behaviour.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import tw.com.lanlerel.bibby.cmoretv.R;

public class SelectDataPageActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_selectpage_activity_l);
    }
}

/*
 * Shows the activity_vodshop_l layout and does nothing else; it reads no extras, holds no state
 * and registers no listeners.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreShopActivity extends Activity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vodshop_l);

    }
    
}

package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.app.Activity;
import android.os.Bundle;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Only inflates activity_bucket and adds no logic of its own.
 */
public class BucketActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);
    }
}

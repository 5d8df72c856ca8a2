package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.app.Activity;
import android.os.Bundle;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Inflates activity_bucket (the BucketFragment grid) and loads the device's photo buckets for it.
 */
public class BucketActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);
        // The task fills PhotoData.photos and then opens the first bucket; the grid lists them all
        // once the load has finished.
        ContentDataLoadTask task = new ContentDataLoadTask(this, null, null);
        task.setmOnContentDataLoadListener(new ContentDataLoadTask.OnContentDataLoadListener() {
            @Override
            public void onStartLoad() {
            }

            @Override
            public void onFinishLoad() {
                ((BucketFragment) getFragmentManager().findFragmentById(R.id.bucket_fragment)).setupFragment();
            }
        });
        task.execute(DefType.Type.Photo);
    }
}

package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Hosts the photo grid of the bucket handed on under BUCKET's label (BucketFragment), or, without
 * one, of the first bucket. PhotoData.photos must then hold at least one bucket, or get(0) throws.
 */
public class PhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        PhotoFragment mVideosFragment = new PhotoFragment();
        PhotoData.PhotoBucket bucket = (PhotoData.PhotoBucket) getIntent().getSerializableExtra(DefType.CategoryType.BUCKET.toString());
        mVideosFragment.setupFragment(bucket != null ? bucket : PhotoData.photos.get(0));
        ft.replace(R.id.frame_layout, mVideosFragment);
        ft.commit();
    }
}

package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Hosts the photo grid and always opens the first bucket. PhotoData.photos must hold at least one
 * bucket before this runs, or get(0) throws.
 */
public class PhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        PhotoFragment mVideosFragment = new PhotoFragment();
        mVideosFragment.setupFragment(PhotoData.photos.get(0));
        ft.replace(R.id.frame_layout, mVideosFragment);
        ft.commit();
    }
}

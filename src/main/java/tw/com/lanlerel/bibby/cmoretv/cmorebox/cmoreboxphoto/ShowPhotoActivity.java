/*
 * Shows one photo bucket as a full-screen pager. onCreate takes the bucket from the BUCKET-label
 * extra and the start index from selectIndex, then binds a PhotoAdapter to the ViewPager and jumps
 * to that index. The adapter makes one ImageView per page and loads the photo's file path into it
 * with Glide. While a page scrolls, two text views show that photo's file name and bucket id.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tw.com.lanlerel.bibby.cmoretv.R;

public class ShowPhotoActivity extends Activity {

    private int selectIndex;
    PhotoData.PhotoBucket photoBucket;
    private Drawable mDefaultCardImage;
        TextView showpictext;
    TextView showpicfile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        Intent intent = getIntent();
        // This extra is required: the next line dereferences the bucket, so starting the activity
        // without it throws.
        photoBucket = (PhotoData.PhotoBucket)intent.getSerializableExtra(DefType.CategoryType.BUCKET.toString());

        Log.i("tvdev", "onCreate: " + photoBucket.bucketPhotos.size());
        // Defaults to 0, the first photo, when the caller sent no index.
        selectIndex = intent.getIntExtra("selectIndex", 0);

        mDefaultCardImage = getResources().getDrawable(R.drawable.movie);

        //show textView ,filename.
        showpictext=(TextView) findViewById(R.id.textView);
        showpicfile=(TextView) findViewById(R.id.textView2);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setAdapter(new PhotoAdapter(this));
        // setAdapter must come first, since ViewPager ignores setCurrentItem while it has no
        // adapter.
        viewPager.setCurrentItem(selectIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                showpictext.setText(photoBucket .bucketPhotos.get(position).fileName);
                showpicfile.setText(photoBucket .bucketPhotos.get(position).bucketId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    public class PhotoAdapter extends PagerAdapter {

        private Context mContext;

        public PhotoAdapter(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            // The page count equals the bucket size; an empty bucket gives a pager with no pages.
            return photoBucket.bucketPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a view to its page.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(mContext);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // An OutOfMemoryError while starting the load is printed and swallowed, and the empty
            // ImageView is still added as the page.
            try {
                Glide
                        .with(ShowPhotoActivity.this)
                        .load(photoBucket.bucketPhotos.get(position).filePath)
            .fitCenter()
            .error(mDefaultCardImage)
            .into(imageView);
            } catch (OutOfMemoryError e) {
            e.printStackTrace();
            }
            ((ViewPager) container).addView(imageView, 0);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

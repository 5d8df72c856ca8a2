/*
 * Walks the local photo screens over the device's media store in the host: the bucket screen, the
 * photo grid of one bucket and the full-screen photo. Native graphics mode lets the last step draw
 * the window into a bitmap and compare real pixels. The grids are leanback VerticalGridFragment
 * instances whose adapters are read item by item, and clicks go straight to their item listeners.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Local photos: the albums are the device's image buckets (MediaStore), an album lists its photos,
 * and a photo is shown full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BucketActivityTest {

    @Test
    public void albumsFromMediaStoreOpenTheirPhotos() throws Exception {
        Host host = Host.get();
        host.launch("BucketActivity", Collections.emptyMap());
        host.run(2000);
        // Once the buckets load, the first bucket opens by itself, and back returns to the bucket
        // screen for the rest of the test.
        assertTrue("the load opens the first album", host.activity() instanceof PhotoActivity);
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(300);

        VerticalGridFragment albums = grid(host.activity(), R.id.bucket_fragment);
        List<String> names = new ArrayList<>();
        PhotoData.PhotoBucket camera = null;
        for (Object item : items(albums.getAdapter())) {
            PhotoData.PhotoBucket bucket = (PhotoData.PhotoBucket) item;
            names.add(bucket.bucket);
            if (bucket.bucket.equals("Camera")) camera = bucket;
        }
        // The order of buckets from the adapter is not asserted, so the names are sorted first.
        Collections.sort(names);
        assertEquals(List.of("Camera", "Screenshots"), names);

        // The listener is called directly with only the item, and the view and row arguments are
        // null.
        albums.getOnItemViewClickedListener().onItemClicked(null, camera, null, null);
        host.run(1000);
        VerticalGridFragment photos = grid(host.activity(), R.id.frame_layout);
        List<String> files = new ArrayList<>();
        for (Object item : items(photos.getAdapter())) files.add(((PhotoData.Photo) item).fileName);
        Collections.sort(files);
        assertEquals(List.of("IMG_0001.png", "IMG_0002.png"), files);

        // Index 1 of the unsorted adapter is taken, so the checks follow whichever photo sits
        // there.
        PhotoData.Photo second = (PhotoData.Photo) items(photos.getAdapter()).get(1);
        photos.getOnItemViewClickedListener().onItemClicked(null, second, null, null);
        host.run(1500);
        Activity shown = host.activity();
        assertTrue(shown instanceof ShowPhotoActivity);
        assertEquals(second.fileName, ((TextView) shown.findViewById(R.id.textView)).getText().toString());
        View screen = shown.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own size so that the screen's centre pixel
        // can be read.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file's top-left pixel is compared with the screen's centre pixel, and the summed
        // channel differences must stay under 16.
        int want = BitmapFactory.decodeFile(second.filePath).getPixel(0, 0);
        int got = bitmap.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
        assertTrue("the photo's own picture (near its colour: Glide decodes to RGB_565)",
                Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                        + Math.abs(Color.blue(want) - Color.blue(got)) < 16);
    }

    private static VerticalGridFragment grid(Activity activity, int id) {
        // The fragments are found through the platform FragmentManager, not a support one.
        return (VerticalGridFragment) activity.getFragmentManager().findFragmentById(id);
    }

    private static List<Object> items(ObjectAdapter adapter) {
        List<Object> items = new ArrayList<>();
        // Copies the adapter's items by index into a plain list.
        for (int i = 0; i < adapter.size(); i++) items.add(adapter.get(i));
        return items;
    }
}

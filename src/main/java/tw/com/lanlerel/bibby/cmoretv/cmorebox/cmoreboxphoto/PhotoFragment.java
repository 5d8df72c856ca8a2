/*
 * Shows one photo bucket as a five-column Leanback grid titled with the PHOTOS label.
 * setupFragment must run before clicks can be handled: it builds the grid presenter, fills the
 * adapter with the bucket's photos, installs the click listener and keeps the bucket. The listener
 * then hands that bucket to ShowPhotoActivity together with the clicked photo's index.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

public class PhotoFragment extends VerticalGridFragment {

    private ArrayObjectAdapter mAdapter;
    private PhotoData.PhotoBucket photoBucket;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(DefType.CategoryType.PHOTOS.toString());
    }

    public void setupFragment(PhotoData.PhotoBucket photoBucket) {
        final VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(5);
        setGridPresenter(gridPresenter);

        mAdapter = new ArrayObjectAdapter(new PhotoPresenter(DefType.CategoryType.PHOTOS, getActivity()));
        // Adds photos in list order, so grid position i holds bucketPhotos.get(i); a null bucket
        // throws here.
        for (int i = 0; i < photoBucket.bucketPhotos.size(); i++ )
            mAdapter.add(photoBucket.bucketPhotos.get(i));

        setAdapter(mAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());
        this.photoBucket = photoBucket;
    }

    private final class ItemViewClickedListener implements
            OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DefType.CategoryType.BUCKET.toString(), photoBucket);
            intent.putExtras(bundle);
            // indexOf compares with equals, which Photo does not override, so it finds the very
            // object the adapter holds; clicking the third card sends 2.
            intent.putExtra("selectIndex", photoBucket.bucketPhotos.indexOf((PhotoData.Photo) item));
            startActivity(intent);
        }
    }
}

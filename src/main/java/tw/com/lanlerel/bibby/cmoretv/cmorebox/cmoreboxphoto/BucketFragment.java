/*
 * Shows the photo buckets held in PhotoData.photos as a five-column Leanback grid, and opens
 * PhotoActivity for the bucket the user clicks.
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

public class BucketFragment extends VerticalGridFragment {
    private ArrayObjectAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(DefType.CategoryType.BUCKET.toString());
        // Builds the grid from whatever PhotoData.photos holds at creation time; BucketActivity
        // calls setupFragment again once its load task finishes.
        setupFragment();
    }

    /**
     * Each call replaces the presenter, the adapter and the click listener, copying the static
     * list as it is now, so later changes to PhotoData.photos show only after another call.
     */
    public void setupFragment() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(5);
        setGridPresenter(gridPresenter);

        mAdapter = new ArrayObjectAdapter(new PhotoPresenter(DefType.CategoryType.BUCKET, getActivity()));
        for (int i = 0; i < PhotoData.photos.size(); i++) {
            mAdapter.add(PhotoData.photos.get(i));
        }
        setAdapter(mAdapter);

        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            Intent mIntent = new Intent(getActivity(), PhotoActivity.class);
            Bundle mBundle = new Bundle();
            // The cast requires every grid item to be a PhotoData.PhotoBucket, which travels as a
            // Serializable extra keyed by the BUCKET name.
            mBundle.putSerializable(DefType.CategoryType.BUCKET.toString(), (PhotoData.PhotoBucket) item);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }
}

/*
 * Builds and binds the ImageCardView cards of Leanback rows and grids. onCreateViewHolder makes a
 * card that recolors itself and its info field when its selection changes. onBindViewHolder fills
 * a card only when the presenter was made with CategoryType PHOTOS: it shows the photo's name and
 * path and loads the image at that path through Glide, with a default drawable on error.
 * onUnbindViewHolder clears the images so a recycled card shows no stale picture.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox.cmoreboxphoto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tw.com.lanlerel.bibby.cmoretv.R;

public class PhotoPresenter extends Presenter {
    private static final String TAG = "PhotoPresenter";
    private static final int CARD_WIDTH = 253;
    private static final int CARD_HEIGHT = 116;
    /**
     * Static, so every PhotoPresenter shares these colors; each onCreateViewHolder reloads them
     * from resources before its card first uses them.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    private DefType.CategoryType categoryType;
    private DefType.Type type;
    private Context context;

    public PhotoPresenter() {
    }

    /**
     * Exactly one of type and categoryType is set by this constructor and the next one; the no-arg
     * constructor leaves both null, and then binding does nothing.
     */
    public PhotoPresenter(DefType.Type type, Context context) {
        this.type = type;
        this.categoryType = null;
        this.context = context;
    }

    public PhotoPresenter(DefType.CategoryType categoryType, Context context) {
        this.categoryType = categoryType;
        this.type = null;
        this.context = context;
    }

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor =
                parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor =
                parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.movie);


        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);

            }
        };

        // Cards created while the parent holds fewer than three children send left focus to
        // secondrecycleView.
        if (parent.getChildCount() < 3) {
            cardView.setNextFocusLeftId(R.id.secondrecycleView);
        }
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The binding is reached only with type null and categoryType equal to PHOTOS; any other
        // combination leaves the card as created.
        if (type == null || categoryType != null) {
            if (type == null) {
                // 第二層顯示資料的設置
                if (categoryType != null) {
                    if (categoryType == DefType.CategoryType.PHOTOS) {
                        PhotoData.Photo cmoreboxMovie = (PhotoData.Photo) item;
                        cardView.setTitleText(cmoreboxMovie.fileName);
                        cardView.setContentText(cmoreboxMovie.filePath);
                        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
                        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                        setCardView(viewHolder, cardView, cmoreboxMovie.filePath);
                    }
                }
            }
        }
    }

    /**
     * centerCrop crops the loaded bitmap to the image view's size; on a failed load Glide shows
     * mDefaultCardImage instead.
     */
    private void setCardView(ViewHolder viewHolder, ImageCardView cardView, String url) {
        Glide
                .with(viewHolder.view.getContext())
                .load(url)
                .centerCrop()
                .error(mDefaultCardImage)
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}

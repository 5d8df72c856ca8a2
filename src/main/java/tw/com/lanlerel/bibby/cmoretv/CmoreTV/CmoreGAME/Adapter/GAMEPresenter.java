/*
 * Leanback presenter that shows CmoreGame objects as ImageCardViews with a title and a picture.
 * Each holder creation reloads the colors into static fields shared by all instances and loads the
 * default image. It then builds a card whose setSelected override recolors it. Binding loads the
 * picture with Picasso: the bundled web picture when pic is blank, otherwise the local file path
 * set by DatabaseLoadCmoreGameProcess. updateCardViewImage is a Glide-based loader keyed on fixed
 * marker strings.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class GAMEPresenter extends Presenter {

    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Static and overwritten on every onCreateViewHolder call, so all presenter instances share
     * the most recently read colors.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Used as both placeholder and error image by both loaders.
     */
    private Drawable mDefaultCardImage;

    /**
     * Colors the info field as well, so the whole card changes color together on selection.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Set both the card and its info field background
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.CmoreSHOPStytle);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // The color changes before the framework's own selection handling runs.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusableInTouchMode(false);
        // Cards start in the default color until the first selection change.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Items of any other type leave the card as it was.
        if (item instanceof CmoreGame) {
            CmoreGame movie = (CmoreGame) item;
            cardView.setTitleText(movie.getName());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardWebImage(viewHolder.view.getContext(), cardView, movie);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed needs API 17, so below that only null and isFinishing are checked.
        // Glide.with on a destroyed activity throws, which is why the loaders return early.
        return mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());
    }

    protected void updateCardViewImage(Context context, ImageCardView cardView, String pic) {
        // The context must be an Activity, or the cast throws ClassCastException.
        if (isDestroy((Activity) context)) {
            return;
        }

        // A null or empty pic shows the loading drawable.
        if (pic == null || pic.equals("")) {
            Glide.with(context).load(R.drawable.loading).fitCenter().error(mDefaultCardImage).into(cardView.getMainImageView());
        } else {
            // Three fixed marker strings map to bundled drawables. Any other value is handed to
            // Glide as a path or URL.
            if (pic.equals("error")) {
                Glide.with(context).load(R.drawable.construction).fitCenter().error(mDefaultCardImage).into(cardView.getMainImageView());
            } else if (pic.equals("無")) {
                Glide.with(context).load(R.drawable.nopic).fitCenter().error(mDefaultCardImage).into(cardView.getMainImageView());
            } else if (pic.equals("mistake")) {
                Glide.with(context).load(R.drawable.error2).fitCenter().error(mDefaultCardImage).into(cardView.getMainImageView());
            } else {
                Glide.with(context).load(pic).fitCenter().error(mDefaultCardImage).into(cardView.getMainImageView());
            }
        }
    }

    protected void updateCardWebImage(Context context, ImageCardView cardView, CmoreGame game) {
        if (isDestroy((Activity) context)) {
            return;
        }

        if (game.getPic().equals("")) {
            // Both memory and network caching are turned off, so the image is decoded again on
            // every bind.
            Picasso.with(context).load(R.drawable.cmore_box_web_pic).resize(Utils.convertDpToPixel(context, CARD_WIDTH), Utils.convertDpToPixel(context, CARD_HEIGHT)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(mDefaultCardImage).error(mDefaultCardImage).into(cardView.getMainImageView());
        } else {
            // A missing or unreadable local file falls back to the default image through error().
            Picasso.with(context).load(new File(game.getPic())).resize(Utils.convertDpToPixel(context, CARD_WIDTH), Utils.convertDpToPixel(context, CARD_HEIGHT)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(mDefaultCardImage).error(mDefaultCardImage).into(cardView.getMainImageView());
        }
    }
}

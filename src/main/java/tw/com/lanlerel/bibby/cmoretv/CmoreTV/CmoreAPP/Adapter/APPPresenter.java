/*
 * Builds Leanback image cards for a row of installed apps and for plain string items, which get a
 * fixed add icon instead. onCreateViewHolder loads the selected and default colors into static
 * fields shared by every instance, and stores the parent's context. onBindViewHolder later uses
 * that context to load app labels and icons from the package manager, so a card can only be bound
 * after at least one has been created. Each card repaints its background as its selection changes,
 * and unbinding drops its images.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.Adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import tw.com.lanlerel.bibby.cmoretv.R;

public class APPPresenter extends Presenter {
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Overwritten from resources on every onCreateViewHolder call and read by every card's
     * setSelected override.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;

    /**
     * Null until the first onCreateViewHolder; onBindViewHolder needs it for the package manager.
     */
    private Context context;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? APPPresenter.sSelectedBackgroundColor : APPPresenter.sDefaultBackgroundColor;

        // Both background colors should be set because the view's background is temporarily visible
        // during animations.
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Resources res = parent.getResources();
        sDefaultBackgroundColor = res.getColor(R.color.default_background);
        sSelectedBackgroundColor = res.getColor(R.color.selected_background);

        context = parent.getContext();

        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        // The ROW_NUM1 string resource is parsed as an integer, and a non-numeric value throws
        // NumberFormatException. Cards created while the parent holds fewer children than that
        // number send left focus to secondrecycleView; if it parsed to 4, only cards created at
        // child counts 0 to 3 get it.
        if(parent.getChildCount()<Integer.valueOf(parent.getContext().getString(R.string.ROW_NUM1))) {
            cardView.setNextFocusLeftId(R.id.secondrecycleView);
        }
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        // Paints the default color up front so a new card is styled before any selection change
        // reaches setSelected.
        updateCardBackgroundColor(cardView, false);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        if (item instanceof PackageInfo) {
            PackageInfo mItem = (PackageInfo) item;
            // These two package names get fixed titles; every other package shows its label as
            // loaded by the package manager.
            if(mItem.applicationInfo.packageName.equals("com.android.chrome"))
                cardView.setTitleText("網頁瀏覽器");
            else if(mItem.applicationInfo.packageName.equals("com.google.android.googlequicksearchbox"))
                cardView.setTitleText("Google助理");
            else {
                cardView.setTitleText(mItem.applicationInfo.loadLabel(context.getPackageManager()));
            }

            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            cardView.setMainImage(mItem.applicationInfo.loadIcon(context.getPackageManager()));
        }else {
            // Any item that is not a PackageInfo is cast to String, so an item of another type
            // throws ClassCastException here.
            cardView.setTitleText((String)item);
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            cardView.setMainImage(viewHolder.view.getContext().getResources().getDrawable(R.drawable.ic_add));
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}

/*
 * Turns each item in a Leanback row into a fixed-size ImageCardView with a title, a subtitle and a
 * main image. onBindViewHolder picks the text and the image source from the item's runtime class
 * and, for some classes, from a type string. Images load through Glide, either from a URL or from
 * a bundled drawable, or through Picasso for web and folder cards. Card background colours and the
 * fallback image are read from resources in onCreateViewHolder, so that call must come before any
 * bind. A card whose movie has no image URL yet gets a polling Timer, which is tracked per card in
 * mTimers and cancelled on unbind.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class WebVideoShopPresenter extends Presenter {

    /**
     * Shared by every instance and rewritten by each onCreateViewHolder call;
     * updateCardBackgroundColor reads them whenever a card's selection changes.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Passed to setMainImageDimensions as pixels; the web and folder loaders resize to the same
     * numbers, but as dp converted through Utils.convertDpToPixel.
     */
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Fallback shown when a Glide or Picasso load fails, and Picasso's placeholder; it stays null
     * until onCreateViewHolder runs.
     */
    private Drawable mDefaultCardImage;
    /**
     * Holds at most one polling Timer per card. Weak keys let an entry go once its card view is no
     * longer strongly reachable, and onUnbindViewHolder also removes and cancels it explicitly.
     */
    private final java.util.Map<ImageCardView, java.util.Timer> mTimers = new java.util.WeakHashMap<>();

    /**
     * Paints both the card and its info field, so the text area under the image follows the
     * selection colour too.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Reloaded on every view-holder creation; the values land in the static fields shared by
        // all cards.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        ImageCardView cardView =
                new ImageCardView(parent.getContext()) {
                    @Override
                    public void setSelected(boolean selected) {
                        updateCardBackgroundColor(this, selected);
                        super.setSelected(selected);
                    }
                };

        // ROW_NUM is a string resource parsed as an integer, and a non-numeric value throws
        // NumberFormatException. Only cards created while the parent still holds fewer children
        // than that count send left focus to secondrecycleView.
        if (parent.getChildCount() < Integer.valueOf(parent.getContext().getString(R.string.ROW_NUM))) {
            cardView.setNextFocusLeftId(R.id.secondrecycleView);
        }
        // With touch-mode focus off, the card cannot take focus while the device is in touch mode.
        cardView.setFocusableInTouchMode(false);
        // Starts every new card in the unselected colour.
        updateCardBackgroundColor(cardView, false);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;

        if (item instanceof CmoreboxMovie) {
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;
            // A null video type takes the else branch; only the LTV type string from resources
            // shows the playlist channel name as the title.
            if (TVmovie.getVideoType() != null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV))) {
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            } else {
                cardView.setTitleText(TVmovie.getChannelname());
            }
            cardView.setContentText(TVmovie.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // With an empty URL this shows the bundled loading drawable until the poll below finds
            // a real URL.
            updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
            if (TVmovie.getCardImageUrl().equals("")) {
                // Poll once a second until the image URL is available, then load it on the main thread
                final java.util.Timer timer = new java.util.Timer();
                // Registering the timer lets onUnbindViewHolder cancel it, and lets the posted
                // load check that this timer still owns the card; a later put for the same card
                // replaces the entry.
                mTimers.put(cardView, timer);
                // Delay 0 and period 1000 ms: the first check runs at once, then once a second
                // until the URL changes or the activity closes.
                timer.schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's own thread. The load is posted to the
                                // main looper because Glide writes into the view. A closed screen
                                // stops the polling.
                                if (isDestroy((Activity) viewHolder.view.getContext())) {
                                    // Cancelling here stops every later run of this timer, and no
                                    // load is posted.
                                    timer.cancel();
                                } else if (!"".equals(TVmovie.getCardImageUrl())) {
                                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The load is dropped if the card was unbound (entry
                                            // removed) or rebound with a newer timer after this
                                            // runnable was posted, so a recycled card does not get
                                            // another item's image.
                                            if (mTimers.get(cardView) == timer) {
                                                updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
                                            }
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                    // Cancelling the task and then the timer ends polling after
                                    // the first successful check; the load itself still runs later
                                    // on the main thread.
                                    this.cancel();
                                    timer.cancel();
                                }
                            }
                        },
                        0,
                        1000
                );
            } else {
                updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
            }
        } else if (item instanceof Movie) {
            Movie Cmoremovie = (Movie) item;
            cardView.setTitleText(Cmoremovie.getChannelname_title());
            cardView.setContentText(Cmoremovie.getChannelname_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // An empty URL leaves the main image unset; unlike the CmoreboxMovie branch, there is
            // no loading drawable and no polling.
            if (!"".equals(Cmoremovie.getCardImageUrl())) {
                updateCardViewImage(viewHolder.view.getContext(), cardView, Cmoremovie.getCardImageUrl());
            }
        } else if (item instanceof CmoreboxWeb) {
            CmoreboxWeb web = (CmoreboxWeb) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // A webqr card keeps its text but gets no image load in this method.
            if (web.getType().equals("webqr")) {

            } else {
                // drive_folder cards get the remote folder picture; every other non-webqr type
                // gets the bundled website drawable.
                if ("drive_folder".equals(web.getType())){
                    updateCardPhotoFolderImage(viewHolder.view.getContext(),cardView);
                }else{
                    updateCardWebImage(viewHolder.view.getContext(), cardView);
                }
            }
        } else if (item instanceof Web) {
            Web web = (Web) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Plain Web items always use the website drawable, whatever their content.
            updateCardWebImage(viewHolder.view.getContext(), cardView);
        } else if (item instanceof CmoreProduct) {
            CmoreProduct cmoreProduct = (CmoreProduct) item;
            cardView.setTitleText(cmoreProduct.getproductname());
            // The original price always follows its literal prefix, and the discount part is
            // appended only when the discount string is non-empty. For an original price of 100
            // and a discount of 80, the text is 原100 特80.
            if (cmoreProduct.getproductdiscountprice().equals("")) {
                cardView.setContentText("原" + cmoreProduct.getproductoriprice());
            } else {
                cardView.setContentText("原" + cmoreProduct.getproductoriprice() + " 特" + cmoreProduct.getproductdiscountprice());
            }

            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreProduct.getproductlogo());
        } else if (item instanceof CmoreDJ) {
            CmoreDJ DJ = (CmoreDJ) item;
            cardView.setTitleText(DJ.getDJname());
            // The attention count is appended as is after a fixed literal prefix and a space.
            cardView.setContentText("訂閱數 " + DJ.getDJAttentionNum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, DJ.getDJlogoURL());
        } else if (item instanceof CmoreShopSubScript) {
            CmoreShopSubScript Shop = (CmoreShopSubScript) item;
            cardView.setTitleText(Shop.getshopSubScriptname());
            // Clearing the content text stops a recycled card from keeping the previous item's
            // subtitle.
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, Shop.getshopSubScriptLogourl());
        } else if (item instanceof CmoreboxData) {
            CmoreboxData cmoreboxData = (CmoreboxData) item;
            cardView.setTitleText(cmoreboxData.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // The type is matched against the dj, djproduct, shop and product string resources in
            // that order, and anything else loads info_url. Each branch dereferences its nested
            // object (CmoreDJ or CmoreboxMovie), which must therefore be non-null for that type.
            if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))) {
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreDJ().getDJlogoURL());
            } else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))) {
                // For a djproduct the subtitle is the DJ name, and the image comes from the movie
                // rather than from the DJ logo.
                cardView.setContentText(cmoreboxData.getCmoreDJ().getDJname());
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
            } else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop))
                    || cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                // Shop cards keep the empty subtitle set above; only product cards show prices,
                // built the same way as for CmoreProduct.
                if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))){
                    if (cmoreboxData.getshopinfo_s().equals("")) {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p());
                    } else {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p() + " 特" + cmoreboxData.getshopinfo_s());
                    }
                }
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getshopinfo_logo());

            } else {
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getinfo_url());
            }

        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Removing the entry first means that a load the timer has already posted sees a different
        // owner and is skipped.
        java.util.Timer timer = mTimers.remove(cardView);
        if (timer != null) {
            timer.cancel();
        }
        // Clearing both images keeps the recycled card from showing this item's picture while the
        // next bind loads.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    /**
     * Picks the Glide source from the string: null or empty shows the loading drawable, the
     * sentinels error, 無 and mistake map to bundled drawables, and any other value is loaded as a
     * URL. Every load fits the image inside the main image view and falls back to
     * mDefaultCardImage on error. The context is cast to Activity for isDestroy, and nothing is
     * loaded once that activity is finishing or destroyed.
     */
    protected void updateCardViewImage(Context context, ImageCardView cardView, String CoverURL) {
        if (!isDestroy((Activity) context)) {
            if (CoverURL != null && !CoverURL.equals("")) {
                if (CoverURL.equals("error")) {
                    Glide.with(context)
                            .load(R.drawable.construction)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else if (CoverURL.equals("無")) {
                    Glide.with(context)
                            .load(R.drawable.nopic)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else if (CoverURL.equals("mistake")) {
                    Glide.with(context)
                            .load(R.drawable.error2)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else {
                    Glide.with(context)
                            .load(CoverURL)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }
            } else {
                Glide.with(context)
                        .load(R.drawable.loading)
                        .fitCenter()
                        .error(mDefaultCardImage)
                        .into(cardView.getMainImageView());
            }
        }
    }

    /**
     * Loads the bundled website drawable with Picasso, resized to 250 by 150 dp in pixels; both
     * cache policies are off, so each bind decodes it again.
     */
    protected void updateCardWebImage(Context context, ImageCardView cardView) {
        if (!isDestroy((Activity) context)) {
            Picasso.with(context)
                    .load(R.drawable.website)
                    .resize(Utils.convertDpToPixel(context, 250), Utils.convertDpToPixel(context, 150))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }

    /**
     * Uses the same Picasso setup as updateCardWebImage, with both caches off, but loads a fixed
     * remote image instead of a bundled drawable.
     */
    protected  void updateCardPhotoFolderImage(Context context,ImageCardView cardView){
        if (!isDestroy((Activity) context)) {
            Picasso.with(context)
                    .load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                    .resize(Utils.convertDpToPixel(context, 250), Utils.convertDpToPixel(context, 150))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }

    /**
     * True for a null activity, for one that is finishing, or, from API 17 where
     * Activity.isDestroyed exists, for one already destroyed; on older versions a destroyed
     * activity that is not finishing counts as live.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

}

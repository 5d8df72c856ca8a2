/*
 * Builds and fills leanback ImageCardView cards for several item types, picking the title,
 * subtitle and image source by the item's runtime class. onCreateViewHolder makes a card whose
 * background colour follows its selection state. onBindViewHolder fills the card and passes image
 * work to three helpers, each of which does nothing once the hosting Activity is finishing or
 * destroyed. A movie whose image URL is still empty gets a polling Timer kept in the card's tag.
 * Rebinding or unbinding the card cancels that Timer, and the main-thread load checks the tag, so
 * only the card's current timer can set its image.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class VODPresenter extends Presenter {
    /**
     * Main image size in pixels, passed to setMainImageDimensions by every branch of
     * onBindViewHolder.
     */
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * The colours are static, so every card shares them, including cards of other instances. They
     * are set in onCreateViewHolder before its first call to updateCardBackgroundColor.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Fallback image shown when a Glide or Picasso load fails, and Picasso's placeholder. It is
     * set in onCreateViewHolder, which runs before any bind that uses it.
     */
    private Drawable mDefaultCardImage;

    /**
     * Colours the info_field child as well as the card, so the title area matches the card; the
     * card layout must contain that view.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The colours and default image are read again on each holder creation, so later cards
        // pick up current resources.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.CmoreVODStytle);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        // Overriding setSelected lets the background follow leanback's selection of the card; the
        // colour is applied before the superclass handles the change.
        ImageCardView cardView =
                new ImageCardView(parent.getContext()) {
                    @Override
                    public void setSelected(boolean selected) {
                        updateCardBackgroundColor(this, selected);
                        super.setSelected(selected);
                    }
                };

        // FIT_XY stretches the image over the whole main image area, whatever its aspect ratio.
        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);

        cardView.setFocusableInTouchMode(false);
        // A new card has not had setSelected called yet, so it is painted in the unselected colour
        // here.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // A card rebound in place while its previous item's image is still polled stops that
        // polling, so it cannot load the previous item's image.
        if (cardView.getTag() instanceof Timer) {
            ((Timer) cardView.getTag()).cancel();
        }
        // Cleared here so the tag holds a Timer only if this bind starts one below.
        cardView.setTag(null);

        // The first matching instanceof branch fills the card; an item of any other type leaves
        // the card's texts and image as they were.
        if (item instanceof CmoreboxMovie) {
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;
            // A null video type skips the LTV comparison and shows the channel name.
            if (TVmovie.getVideoType() != null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV)))
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            else
                cardView.setTitleText(TVmovie.getChannelname());
            cardView.setContentText(TVmovie.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Runs before the empty check, so an empty URL first shows the loading drawable while
            // polling waits for a real URL.
            updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
            // Example: the URL is "" at bind, so loading shows and the timer starts; once the
            // model returns a non-empty URL, the next tick posts a load of it.
            if(TVmovie.getCardImageUrl().equals("")){
                // Poll until the image URL becomes available, then load it on the main thread
                final Timer timer = new Timer(true);
                cardView.setTag(timer);
                // Timer(true) runs on a daemon thread. The first check runs with no delay, then
                // one runs every 1000 ms, until the card is unbound or the screen is gone.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread; a finished or destroyed Activity stops polling
                        // without loading anything.
                        if (isDestroy((Activity) viewHolder.view.getContext())) {
                            timer.cancel();
                        } else if(!"".equals(TVmovie.getCardImageUrl())) {
                            // Glide's into() must be called on the main thread, so the load is
                            // posted to the main looper.
                            Handler refresh = new Handler(Looper.getMainLooper());
                            refresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A card rebound meanwhile shows another item.
                                    if(cardView.getTag() == timer)
                                        updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
                                }
                            });
                            // Cancels the timer once a URL has been seen, so the image is posted
                            // for loading once and polling stops.
                            timer.cancel();
                        }
                    }
                }, 0, 1000);

            }else {
                updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
            }
        } else if (item instanceof CmoreboxWeb) {
            CmoreboxWeb web = (CmoreboxWeb) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // "webqr" items get no image call. "drive_folder" gets the folder image, and every
            // other type gets the website drawable.
            if(!web.getType().equals("webqr")){
                if("drive_folder".equals(web.getType())){
                    updateCardPhotoFolderImage(viewHolder.view.getContext(), cardView);
                }else {
                    updateCardWebImage(viewHolder.view.getContext(), cardView);
                }
            }
        }else if (item instanceof Web) {
            Web web = (Web) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardWebImage(viewHolder.view.getContext(), cardView);
        } else if (item instanceof CmoreDJ) {
            CmoreDJ cmoreDJ = (CmoreDJ) item;
            cardView.setTitleText(cmoreDJ.getDJname());
            // The subtitle is a fixed label followed by the item's attention count.
            cardView.setContentText("訂閱數 "+cmoreDJ.getDJAttentionNum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreDJ.getDJlogoURL());
        } else if (item instanceof CmoreShop) {
            CmoreShop cmoreShop = (CmoreShop) item;
            cardView.setTitleText(cmoreShop.getshopname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreShop.getshoplogoURL());
        } else if (item instanceof CmoreProduct) {
            CmoreProduct cmoreProduct = (CmoreProduct) item;
            cardView.setTitleText(cmoreProduct.getproductname());
            // Example: original price 100 with an empty discount price gives the first prefix and
            // 100. A discount of 80 appends a space, the second prefix and 80.
            if (cmoreProduct.getproductdiscountprice().equals(""))
                cardView.setContentText("原" + cmoreProduct.getproductoriprice());
            else
                cardView.setContentText("原" + cmoreProduct.getproductoriprice() + " 特" + cmoreProduct.getproductdiscountprice());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreProduct.getproductlogo());
        } else if (item instanceof CmoreShopSubScript) {
            CmoreShopSubScript cmoreShopSubScript = (CmoreShopSubScript) item;
            cardView.setTitleText(cmoreShopSubScript.getshopSubScriptname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreShopSubScript.getshopSubScriptLogourl());
        }else if (item instanceof CmoreboxData) {
            CmoreboxData cmoreboxData = (CmoreboxData) item;
            cardView.setTitleText(cmoreboxData.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // The type string is matched against string resources. dj shows the DJ logo. djproduct
            // shows the DJ name and the movie's card image. shop and product show the shop logo,
            // and product also gets price text. Any other type loads info_url.
            if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))) {
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreDJ().getDJlogoURL());
            } else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))) {
                cardView.setContentText(cmoreboxData.getCmoreDJ().getDJname());
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
            } else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop)) || cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                    // Same price format as the CmoreProduct branch, using the shop info fields.
                    if (cmoreboxData.getshopinfo_s().equals(""))
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p());
                    else
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p() + " 特" + cmoreboxData.getshopinfo_s());
                }
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getshopinfo_logo());
            } else
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getinfo_url());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        // The badge and main image are cleared so the recycled card keeps no drawable from its
        // last item.
        cardView.setMainImage(null);
        // A card unbound while its image is still polled stops the polling.
        if (cardView.getTag() instanceof Timer) {
            ((Timer) cardView.getTag()).cancel();
        }
        // Cleared so a later bind finds no Timer that is already cancelled.
        cardView.setTag(null);
    }

    /**
     * A null Activity counts as destroyed. isDestroyed exists only from API 17, so the
     * short-circuit checks just isFinishing on older versions.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * The context must be an Activity. Three marker strings map to bundled drawables: "error" to
     * construction, "無" to nopic and "mistake" to error2. Null or empty shows the loading
     * drawable, and anything else is loaded as a URL. Every case uses fitCenter and falls back to
     * mDefaultCardImage.
     */
    protected void updateCardViewImage(Context context, ImageCardView cardView, String url) {
        if(!isDestroy((Activity) context)) {
            if(url != null && !url.equals("")) {
                if (url.equals("error"))
                    Glide.with(context)
                            .load(R.drawable.construction)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                else if(url.equals("無"))
                    Glide.with(context)
                            .load(R.drawable.nopic)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                else if(url.equals("mistake"))
                    Glide.with(context)
                            .load(R.drawable.error2)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                else
                    Glide.with(context)
                            .load(url)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
            }else
                Glide.with(context)
                        .load(R.drawable.loading)
                        .fitCenter()
                        .error(mDefaultCardImage)
                        .into(cardView.getMainImageView());
        }
    }

    /**
     * Loads the bundled website drawable resized to 250x150 dp in pixels. Both caches are skipped,
     * so it is decoded again on each call.
     */
    protected void updateCardWebImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity) context)) {
            Picasso.with(context).load(R.drawable.website)
                    .resize(Utils.convertDpToPixel(context, 250), Utils.convertDpToPixel(context, 150))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }
    /**
     * Same as updateCardWebImage, but loads a fixed remote image. With both caches skipped, it is
     * fetched from the network on each call.
     */
    protected void updateCardPhotoFolderImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity) context)) {
            Picasso.with(context).load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                    .resize(Utils.convertDpToPixel(context, 250), Utils.convertDpToPixel(context, 150))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }

}

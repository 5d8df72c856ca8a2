/*
 * Presents leanback grid items as image cards with a title, a content line and a 250 by 150 main
 * image, choosing the text and the image source from each item's runtime class. Most images go
 * through Glide in updateCardViewImage, which maps empty URLs and a few sentinel strings to
 * bundled drawables, while web and folder cards use Picasso. A movie card whose image URL is still
 * empty is polled by a per-card Timer kept in the view's tag. Bind and unbind cancel that Timer,
 * so a recycled card does not receive the earlier item's image. Each loader first checks that the
 * hosting Activity is still alive.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter;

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

public class ThreeLayoutPresenter extends Presenter {

    /**
     * Main image size passed to setMainImageDimensions; the Picasso loaders convert the same
     * values from dp to pixels before resizing.
     */
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Shared by all instances; every onCreateViewHolder reloads both colors from resources, so
     * they are set before any card can be selected.
     */
    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;
    /**
     * Fallback drawable for failed loads and Picasso placeholders; it is assigned in
     * onCreateViewHolder, so it is ready once any card has been created.
     */
    private Drawable mDefaultCardImage;

    /**
     * Colors both the whole card and its info_field area, so the title strip changes together with
     * the frame.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.CmoreVODStytle);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        // Overriding setSelected lets the card recolor itself whenever leanback marks it selected
        // or deselected, without a separate listener.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        // Cards take focus only through key navigation, not through touch.
        cardView.setFocusableInTouchMode(false);
        // Every new card starts in the unselected color.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,  Object item) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // A card bound again stops the polling for its previous item.
        if (cardView.getTag() instanceof Timer) {
            ((Timer) cardView.getTag()).cancel();
        }
        // Cleared before dispatch so that only a movie card still waiting for its URL carries a
        // Timer tag.
        cardView.setTag(null);

        // Item types are tested in this order; an item of none of these types leaves the card's
        // text and image untouched.
        if (item instanceof CmoreboxMovie) {
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;
            // Items whose video type equals the videotype_LTV string show the playlist channel
            // name; a null or any other type shows the channel name.
            if(TVmovie.getVideoType()!=null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV)))
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            else
                cardView.setTitleText(TVmovie.getChannelname());
            cardView.setContentText(TVmovie.getChannelnum());
            cardView
                    .setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            // With an empty URL this shows the loading drawable, which stays until the poll below
            // finds a URL.
            updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());


            if (TVmovie.getCardImageUrl().equals("")) {
                // Poll until the image URL becomes available, then load it on the main thread
                final Timer timer = new Timer(true);
                cardView.setTag(timer);
                // Daemon timer that checks every 1000 ms, starting at once. When the URL becomes
                // non-empty it posts one load and cancels itself. While the URL stays empty it
                // keeps running until the card is unbound or the screen is gone.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's background thread; the view's context is cast to
                        // Activity, so the card must be hosted by an Activity.
                        if (isDestroy((Activity) viewHolder.view.getContext())) {
                            timer.cancel();
                        } else if (!"".equals(TVmovie.getCardImageUrl())) {
                            // Image loading touches views, so it is posted to the main looper
                            // instead of running on the timer thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // A card rebound meanwhile shows another item.
                                    if (cardView.getTag() == timer) {
                                        updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
                                    }
                                }
                            });
                            // Cancelling after the post stops further checks; the task already
                            // queued on the main thread still runs.
                            timer.cancel();
                        }
                    }
                }, 0, 1000);

            } else {
                updateCardViewImage(viewHolder.view.getContext(), cardView, TVmovie.getCardImageUrl());
            }
        } else if (item instanceof CmoreboxWeb) {
            CmoreboxWeb web = (CmoreboxWeb) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView
                    .setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            // A webqr item gets text but no image here; drive_folder items get the folder picture,
            // and every other type gets the bundled website drawable.
            if(!web.getType().equals("webqr"))
            {
                if(!"drive_folder".equals(web.getType()))
                {
                    updateCardWebImage(viewHolder.view.getContext(), cardView);
                }else{
                    updateCardPhotoFolderImage(viewHolder.view.getContext(), cardView);
                }
            }

        } else if (item instanceof Web) {
            Web web = (Web) item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView
                    .setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            updateCardWebImage(viewHolder.view.getContext(), cardView);

        } else if (item instanceof CmoreDJ) {
            CmoreDJ dj = (CmoreDJ) item;
            cardView.setTitleText(dj.getDJname());
            // The content line joins a fixed label with the DJ's attention count.
            cardView.setContentText("訂閱數 " + dj.getDJAttentionNum());
            cardView.setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, dj.getDJlogoURL());

        } else if (item instanceof CmoreShop) {
            CmoreShop shop = (CmoreShop) item;
            cardView.setTitleText(shop.getshopname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, shop.getshoplogoURL());

        } else if (item instanceof CmoreProduct) {
            CmoreProduct product = (CmoreProduct) item;
            cardView.setTitleText(product.getproductname());
            // An empty discount price shows only the original price; otherwise both appear, so
            // original 100 and discount 80 give 原100 特80.
            if (product.getproductdiscountprice().equals("")) {
                cardView.setContentText("原" + product.getproductoriprice());
            } else {
                cardView.setContentText("原" + product.getproductoriprice() + " 特" + product.getproductdiscountprice());
            }

            cardView.setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, product.getproductlogo());

        } else if (item instanceof CmoreShopSubScript) {
            CmoreShopSubScript subscript = (CmoreShopSubScript) item;
            cardView.setTitleText(subscript.getshopSubScriptname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView, subscript.getshopSubScriptLogourl());
        }
        else if (item instanceof CmoreboxData) {
            CmoreboxData cmoreboxData = (CmoreboxData) item;
            cardView.setTitleText(cmoreboxData.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(ThreeLayoutPresenter.CARD_WIDTH, ThreeLayoutPresenter.CARD_HEIGHT);
            // Types are compared with string resources, so the branch chosen follows the app's
            // resource values: dj uses the DJ logo, djproduct the movie image, shop and product
            // the shop logo, and anything else info_url.
            if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))) {
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreDJ().getDJlogoURL());
            }
            else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))) {
                cardView.setContentText(cmoreboxData.getCmoreDJ().getDJname());
                // An empty movie URL here shows the loading drawable with no polling, unlike a
                // plain CmoreboxMovie item.
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
            }
            else if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop)) ||
                    cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                // Only product adds a price line, built from shopinfo_p and shopinfo_s the same
                // way as for CmoreProduct.
                if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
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
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        // A card unbound while its image is still polled stops the polling.
        if (cardView.getTag() instanceof Timer) {
            ((Timer) cardView.getTag()).cancel();
        }
        // With the tag null, a main-thread post still pending from the cancelled timer sees that
        // the card no longer belongs to it and skips the load.
        cardView.setTag(null);
    }

    /**
     * Treats a null or finishing Activity as gone, and from API 17 also a destroyed one; on older
     * versions only the first two count.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty url shows the loading drawable, the sentinels error, 無 and mistake show
     * bundled drawables, and any other string is fetched as a URL. Each request falls back to
     * mDefaultCardImage on failure, and nothing loads once the Activity is gone.
     */
    protected void updateCardViewImage(Context context, ImageCardView cardView, String url) {
        if(!isDestroy((Activity)context)) {
            if (url != null && !url.equals("")) {
                if (url.equals("error")) {
                    Glide.with(context).load(R.drawable.construction).fitCenter().error(mDefaultCardImage).
                            into(cardView.getMainImageView());
                } else if (url.equals("無")) {
                    Glide.with(context).load(R.drawable.nopic).fitCenter().error(mDefaultCardImage).
                            into(cardView.getMainImageView());
                } else if (url.equals("mistake")) {
                    Glide.with(context).load(R.drawable.error2).fitCenter().error(mDefaultCardImage).
                            into(cardView.getMainImageView());
                } else {
                    Glide.with(context).load(url).fitCenter().error(mDefaultCardImage).
                            into(cardView.getMainImageView());
                }
            } else {
                Glide.with(context).load(R.drawable.loading).fitCenter().error(mDefaultCardImage).
                        into(cardView.getMainImageView());
            }
        }
    }

    protected void updateCardWebImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity)context)) {
            // Loads the bundled website drawable, resized from dp to pixels with both Picasso
            // caches bypassed, showing mDefaultCardImage while it loads or if it fails.
            Picasso.with(context)
                    .load(R.drawable.website)
                    .resize(Utils.convertDpToPixel(context, CARD_WIDTH), Utils.convertDpToPixel(context, CARD_HEIGHT))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }
    /**
     * Works like updateCardWebImage but fetches a fixed remote image; with caching bypassed, it is
     * fetched from the network on every bind.
     */
    protected void updateCardPhotoFolderImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity)context)) {
            Picasso.with(context)
                    .load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                    .resize(Utils.convertDpToPixel(context, CARD_WIDTH), Utils.convertDpToPixel(context, CARD_HEIGHT))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }
}

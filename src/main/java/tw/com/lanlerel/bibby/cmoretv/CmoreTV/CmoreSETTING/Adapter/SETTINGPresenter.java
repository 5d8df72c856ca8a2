/*
 * Turns several kinds of content items into leanback image cards. onBindViewHolder checks the
 * item's runtime type, fills the title and content text, and picks one of three image helpers that
 * load into the card's main image with Glide or Picasso. Each helper does nothing when the hosting
 * Activity is finishing or destroyed. Card colors and the fallback drawable are read from
 * resources in onCreateViewHolder, so binding relies on a holder having been created first. A
 * movie card whose URL is still empty gets a polling Timer stored in its tag, and
 * onUnbindViewHolder cancels it and clears both images.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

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
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class SETTINGPresenter extends Presenter {
    /**
     * Card image size, passed straight to setMainImageDimensions; the Picasso helpers treat these
     * values as dp and convert them to pixels for their resize target.
     */
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Static, so every instance of this presenter shares the last colors loaded; each
     * onCreateViewHolder call writes them again.
     */
    private static  int sSelectedBackgroundColor;
    private static  int sDefaultBackgroundColor;
    /**
     * Fallback that every loader shows when a load fails, and the placeholder for the folder
     * image; it stays null until the first onCreateViewHolder.
     */
    private Drawable mDefaultCardImage;

    /**
     * Runs once with false when the card is created and again on every selection change, so the
     * card's highlight comes only from this color swap.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Color both the card and its info area
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Loaded here rather than in a constructor, so these fields hold valid values only after a
        // first holder has been created.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.CmoreSHOPStytle);
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        // Anonymous subclass, so a selection change repaints the background before the default
        // selection handling runs.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        // Not focusable in touch mode, so in touch mode a tap is not spent on taking focus.
        cardView.setFocusableInTouchMode(false);
        // Every new card starts in the unselected color.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Each branch sets the title, content and image size. Most then load an image URL taken
        // from the item, while the web branches use a bundled drawable or a fixed remote image. An
        // item of any other type gets no text or image from this call.
        if(item instanceof CmoreboxMovie){
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;
            // Items whose video type equals the videotype_LTV string show their playlist channel
            // name; a null type falls through to the plain channel name.
            if(TVmovie.getVideoType() != null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV))){
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            }else {
                cardView.setTitleText(TVmovie.getChannelname());
            }
            cardView.setContentText(TVmovie.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Called even when the URL is empty, which makes updateCardViewImage show the loading
            // drawable while the polling below waits.
            updateCardViewImage(viewHolder.view.getContext(), cardView ,TVmovie.getCardImageUrl());

            // Poll every second until the image URL arrives, then load it on the main thread
            if(TVmovie.getCardImageUrl().equals("")){
                // The timer is kept in the tag so onUnbindViewHolder can cancel it, and so the
                // posted Runnable can tell whether the card was rebound in the meantime.
                final Timer timer = new Timer();
                cardView.setTag(timer);
                timer.schedule(new TimerTask(){
                    public void run() {
                        // Checked on every tick, so polling stops once the Activity is gone and no
                        // load is started into a dead context.
                        if (isDestroy((Activity) viewHolder.view.getContext())) {
                            timer.cancel();
                        } else if(!"".equals(TVmovie.getCardImageUrl())){
                            // A TimerTask runs on the Timer's background thread, so the Glide load
                            // is posted to the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable(){
                                public void run(){
                                    // Identity check on the tag. If the card was unbound (tag now
                                    // null) or rebound with a new timer before this Runnable ran,
                                    // the stale URL is not loaded into the recycled card.
                                    if(cardView.getTag() == timer){
                                        updateCardViewImage(viewHolder.view.getContext(), cardView ,TVmovie.getCardImageUrl());
                                    }
                                }
                            });
                            // Cancels the timer and its thread after the first non-empty URL is
                            // handed to the main thread.
                            timer.cancel();
                        }
                    }
                }, 0, 1000);
            }else{
                updateCardViewImage(viewHolder.view.getContext(), cardView ,TVmovie.getCardImageUrl());
            }

        }else if(item instanceof Movie){
            Movie movie = (Movie) item;
            cardView.setTitleText(movie.getChannelname_title());
            cardView.setContentText(movie.getChannelname_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // A movie with an empty URL skips loading, so its card keeps the state left by
            // unbinding, which is no main image.
            if(!("").equals(movie.getCardImageUrl())){
                updateCardViewImage(viewHolder.view.getContext(), cardView ,movie.getCardImageUrl());
            }

        } else if (item instanceof CmoreboxWeb) {
            CmoreboxWeb cmoreboxweb = (CmoreboxWeb) item;
            cardView.setTitleText(cmoreboxweb.getChannelname());
            cardView.setContentText(cmoreboxweb.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // webqr items get no image at all, drive_folder items get the remote folder image, and
            // any other type gets the bundled web picture.
            if(cmoreboxweb.getType().equals("webqr")){
                //do nothing
            }else if("drive_folder".equals(cmoreboxweb.getType())){
                updateCardPhotoFolderImage(viewHolder.view.getContext(), cardView);
            }else{
                updateCardWebImage(viewHolder.view.getContext(), cardView);
            }
        } else if (item instanceof Web) {
            Web cmoreboxweb = (Web) item;
            cardView.setTitleText(cmoreboxweb.getChannelname());
            cardView.setContentText(cmoreboxweb.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardWebImage(viewHolder.view.getContext(), cardView);
        } else if (item instanceof CmoreProduct){
            CmoreProduct product = (CmoreProduct) item;
            cardView.setTitleText(product.getproductname());

            //裝飾特價
            if(product.getproductdiscountprice().equals("")){
                cardView.setContentText("原" + product.getproductoriprice());
            }else{
                cardView.setContentText("原" + product.getproductoriprice() + " " + "特" + product.getproductdiscountprice());
            }

            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView ,product.getproductlogo());

        } else if (item instanceof CmoreDJ){
            CmoreDJ dj = (CmoreDJ) item;
            cardView.setTitleText(dj.getDJname());
            // Content text is a fixed prefix followed by the attention count.
            cardView.setContentText("訂閱數 " + dj.getDJAttentionNum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView ,dj.getDJlogoURL());
        } else if (item instanceof CmoreShopSubScript) {
            CmoreShopSubScript subscript = (CmoreShopSubScript) item;
            cardView.setTitleText(subscript.getshopSubScriptname());
            // Content is cleared explicitly because the recycled card may still hold text from a
            // previous item.
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView ,subscript.getshopSubScriptLogourl());
        } else if (item instanceof CmoreShop) {
            CmoreShop shop = (CmoreShop) item;
            cardView.setTitleText(shop.getshopname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(), cardView ,shop.getshoplogoURL());
        } else if (item instanceof CmoreboxData) {
            CmoreboxData data = (CmoreboxData) item;
            cardView.setTitleText(data.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // The type is compared with resource strings. dj shows the DJ logo. djproduct shows
            // the DJ name and the movie image. shop and product show the shop logo, and product
            // also gets the same price text as the CmoreProduct branch. Any other type loads
            // getinfo_url.
            if(data.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))){
                updateCardViewImage(viewHolder.view.getContext(), cardView ,data.getCmoreDJ().getDJlogoURL());
            }else if(data.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))){
                cardView.setContentText(data.getCmoreDJ().getDJname());
                updateCardViewImage(viewHolder.view.getContext(), cardView ,data.getCmoreboxMovie().getCardImageUrl());
            }else if(data.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop)) || data.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))){
                if(data.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))){
                    if(data.getshopinfo_s().equals("")) {
                        cardView.setContentText("原" + data.getshopinfo_p());
                    }else{
                        cardView.setContentText("原" + data.getshopinfo_p() + " " + "特" + data.getshopinfo_s());
                    }
                }
                updateCardViewImage(viewHolder.view.getContext(), cardView ,data.getshopinfo_logo());
            }else{
                updateCardViewImage(viewHolder.view.getContext(), cardView ,data.getinfo_url());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Cancelling stops further ticks, and any Runnable already posted then finds a null tag
        // and skips its load.
        if(cardView.getTag() instanceof Timer){
            ((Timer) cardView.getTag()).cancel();
        }
        // Clearing the tag and images keeps a recycled card from showing the previous item while
        // the next load is pending.
        cardView.setTag(null);
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    /**
     * True for a null Activity, one that is finishing, or, from API 17 on where isDestroyed
     * exists, one already destroyed; older releases rely on isFinishing alone. Every image helper
     * checks this before touching a loader.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Maps pic to an image source. A null or empty value shows the loading drawable, the marker
     * strings tested below pick bundled drawables, and any other value is loaded as a URL;
     * mDefaultCardImage is the fallback in every case. For example, "" loads R.drawable.loading
     * and "error" loads R.drawable.construction.
     */
    protected void updateCardViewImage(Context context, final ImageCardView cardView , String pic) {
        if(!isDestroy((Activity)context)){
            if(pic != null && !pic.equals("")){
                if(pic.equals("error")){
                    Glide.with(context)
                            .load(R.drawable.construction)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }else if(pic.equals("無")){
                    Glide.with(context)
                            .load(R.drawable.nopic)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }else if(pic.equals("mistake")){
                    Glide.with(context)
                            .load(R.drawable.error2)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }else{
                    Glide.with(context)
                            .load(pic)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }
            }else{
                Glide.with(context)
                        .load(R.drawable.loading)
                        .fitCenter()
                        .error(mDefaultCardImage)
                        .into(cardView.getMainImageView());
            }

        }
    }

    /**
     * Loads the same bundled web picture whatever the item, resized to the card size converted
     * from dp to pixels.
     */
    protected void updateCardWebImage(Context context, ImageCardView imageCardView) {
        if(!isDestroy((Activity)context)){
            Picasso.with(context)
                    .load(R.drawable.cmore_box_web_pic)
                    .resize(Utils.convertDpToPixel(context, CARD_WIDTH),
                            Utils.convertDpToPixel(context, CARD_HEIGHT))
                    .error(mDefaultCardImage)
                    .into(imageCardView.getMainImageView());
        }
    }

    /**
     * Loads a fixed remote image with both the network cache and the memory cache bypassed, so
     * every bind fetches it again; mDefaultCardImage shows while it loads and if it fails.
     */
    protected void updateCardPhotoFolderImage(Context context, ImageCardView imageCardView) {
        if(!isDestroy((Activity)context)){
            Picasso.with(context)
                    .load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                    .resize(Utils.convertDpToPixel(context, CARD_WIDTH),
                            Utils.convertDpToPixel(context, CARD_HEIGHT))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(mDefaultCardImage)
                    .error(mDefaultCardImage)
                    .into(imageCardView.getMainImageView());
        }
    }
}

/*
 * Renders several item model types as Leanback ImageCardView cards: each bind sets the title,
 * content text and image size, then loads the main image with Glide, or with Picasso for the fixed
 * web picture. For movie items whose image URL is still empty, it shows a loading drawable and
 * starts a polling Timer, stored per view holder in mImageTimers. Once the URL appears, the timer
 * posts the real load to the main thread. Bind and unbind both cancel the holder's timer first.
 * The posted runnable checks that its timer is still the registered one, so a late post cannot
 * load into a card that has been rebound. Colours and the fallback image are read in
 * onCreateViewHolder, so that must run before any binding.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Adapter;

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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class BOXPresenter extends Presenter {
    /**
     * Main image size in pixels for every card; the branches after CmoreboxWeb pass the same
     * values as literals.
     */
    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 150;
    /**
     * Static, so every onCreateViewHolder call rewrites both colours and all instances share them;
     * until the first call both are 0, which is a transparent colour.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Fallback image passed to error() on every Glide and Picasso load; stays null until
     * onCreateViewHolder runs.
     */
    private Drawable mDefaultCardImage;
    /**
     * At most one polling timer per holder; the map is touched only in bind, unbind and the
     * main-thread runnable, never from the timer thread itself.
     */
    private final Map<ViewHolder, Timer> mImageTimers = new HashMap<>();

    /**
     * Colours the card and its info_field strip together so the text area matches the selection
     * state.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor =  parent.getResources().getColor(R.color.CmoreBOXStytle);

        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        // Overrides setSelected so a Leanback selection change recolours the card before the
        // superclass handles the new state.
        ImageCardView itemView = new ImageCardView(parent.getContext()){
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        itemView.setFocusableInTouchMode(false);
        // New cards start in the unselected colour, because setSelected has not been called yet.
        updateCardBackgroundColor(itemView, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Cancelled first, so a timer left from the item previously bound to this recycled holder
        // cannot later load its image here.
        cancelImageTimer(viewHolder);
        if (item instanceof CmoreboxMovie) {
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;

            // LTV-type movies show the play list channel name; a null or other video type shows
            // the channel name.
            if(TVmovie.getVideoType() != null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV))) {
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            } else {
                cardView.setTitleText(TVmovie.getChannelname());
            }

            cardView.setContentText(TVmovie.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // With an empty URL this shows the loading drawable while the poll below waits for the
            // real URL.
            updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());

            if(TVmovie.getCardImageUrl().equals("")) {
                // Poll until the image URL becomes available, then load it on the main thread
                final Timer timer = new Timer(true);
                mImageTimers.put(viewHolder, timer);
                // A daemon timer checks every 1000 ms, starting at once. The timer cancels itself
                // on the first non-empty URL.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick checks the host activity; once it is finishing or destroyed,
                        // polling stops without touching Glide.
                        if (isDestroy((Activity) viewHolder.view.getContext())) {
                            timer.cancel();
                        } else if(!"".equals(TVmovie.getCardImageUrl())) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the holder was unbound or rebound between the post and
                                    // this run, the map holds another timer or none, and this load
                                    // is skipped.
                                    if (mImageTimers.get(viewHolder) == timer) {
                                        mImageTimers.remove(viewHolder);
                                        updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());
                                    }
                                }
                            });
                            // Cancelling inside its own task ends further ticks; the runnable
                            // already posted still runs.
                            timer.cancel();
                        }
                    }
                }, 0 , 1000);
            } else {
                updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());
            }
        } else if (item instanceof Movie) {
            final Movie movie = (Movie) item;

            cardView.setTitleText(movie.getChannelname_title());
            cardView.setContentText(movie.getChannelname_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // An empty URL leaves the main image as it is; unbind has already cleared it to null.
            if(!"".equals(movie.getCardImageUrl())) {
                updateCardViewImage(viewHolder.view.getContext(), cardView, movie.getCardImageUrl());
            }
        } else if(item instanceof CmoreboxWeb) {
            final CmoreboxWeb web = (CmoreboxWeb) item;

            cardView.setTitleText(web.getChannelname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // "webqr" cards get no image at all; getType() must not return null here.
            if(!web.getType().equals("webqr")) {
                if("drive_folder".equals(web.getType())) {
                    updateCardPhotoFolderImage(viewHolder.view.getContext(), cardView);
                } else {
                    updateCardWebImage(viewHolder.view.getContext(), cardView);
                }
            }
        } else if(item instanceof Web) {
            final Web web = (Web) item;

            cardView.setTitleText(web.getChannelname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            updateCardWebImage(viewHolder.view.getContext(), cardView);
        } else if (item instanceof CmoreProduct) {
            final CmoreProduct product = (CmoreProduct) item;

            cardView.setTitleText(product.getproductname());
            // Original price always shown, discount appended only when non-empty, e.g. "100" and
            // "80" give "原100 特80", while "100" and "" give "原100".
            if(product.getproductdiscountprice().equals("")) {
                cardView.setContentText("原" + product.getproductoriprice());
            } else {
                cardView.setContentText("原" + product.getproductoriprice() + " 特" + product.getproductdiscountprice());
            }
            cardView.setMainImageDimensions(250, 150);

            updateCardViewImage(viewHolder.view.getContext(),cardView, product.getproductlogo());
        } else if (item instanceof CmoreDJ){
            final CmoreDJ dj = (CmoreDJ) item;

            cardView.setTitleText(dj.getDJname());
            // Content line is a fixed label followed by the attention count.
            cardView.setContentText("訂閱數 " + dj.getDJAttentionNum());
            cardView.setMainImageDimensions(250, 150);

            updateCardViewImage(viewHolder.view.getContext(),cardView, dj.getDJlogoURL());
        } else if (item instanceof CmoreShopSubScript) {
            final CmoreShopSubScript scripte = (CmoreShopSubScript) item;

            cardView.setTitleText(scripte.getshopSubScriptname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(250, 150);

            updateCardViewImage(viewHolder.view.getContext(),cardView, scripte.getshopSubScriptLogourl());
        } else if(item instanceof CmoreboxData) {
            final CmoreboxData cmoreboxData = (CmoreboxData) item;

            cardView.setTitleText(cmoreboxData.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(250, 150);

            // The type string is matched against string resources. dj shows the DJ logo; djproduct
            // shows the DJ name and the nested movie image; shop or product shows the shop logo;
            // any other type uses info_url.
            if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))) {
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getCmoreDJ().getDJlogoURL());
            }
            else if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))) {
                cardView.setContentText(cmoreboxData.getCmoreDJ().getDJname());
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());

                // Same polling scheme as the CmoreboxMovie branch, but it reads the nested movie's
                // URL on every tick.
                if(cmoreboxData.getCmoreboxMovie().getCardImageUrl().equals("")) {
                    final Timer timer = new Timer(true);
                    mImageTimers.put(viewHolder, timer);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (isDestroy((Activity) viewHolder.view.getContext())) {
                                timer.cancel();
                            } else if (!"".equals(cmoreboxData.getCmoreboxMovie().getCardImageUrl())) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mImageTimers.get(viewHolder) == timer) {
                                            mImageTimers.remove(viewHolder);
                                            updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
                                        }
                                    }
                                });
                                timer.cancel();
                            }
                        }
                    }, 0, 1000);
                } else {
                    updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
                }
            }
            else if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop)) || cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                // Only product adds the price text; shop keeps the empty content set above.
                if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                    if(cmoreboxData.getshopinfo_s().equals("")) {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p());
                    } else {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p() + " 特" + cmoreboxData.getshopinfo_s());
                    }
                }
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getshopinfo_logo());
            }
            else {
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getinfo_url());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Dropping both images lets the recycled card release its drawables; cancelling the timer
        // stops any pending poll for it.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        cancelImageTimer(viewHolder);

    }

    private void cancelImageTimer(ViewHolder viewHolder) {
        // remove() returns null when no timer is registered, so this does nothing for holders that
        // never polled.
        Timer timer = mImageTimers.remove(viewHolder);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Null, finishing, or on API 17 and later destroyed all count as destroyed; the SDK check
     * keeps isDestroyed(), which needs API 17, from being called on older devices.
     */
    public static boolean isDestroy(Activity mActivity) {
        // 資源釋放檢查
        if (mActivity == null
                || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context must be an Activity or the cast throws. Null or empty loads the loading
     * drawable; "error", "無" and "mistake" each load a bundled drawable; anything else is loaded
     * as a remote URL. All use fitCenter with the default card image as error fallback.
     */
    protected void updateCardViewImage(Context context, ImageCardView cardView, String url) {
        if(!isDestroy((Activity) context)) {
            if (url == null || url.equals("")) {
                Glide.with(context)
                        .load(R.drawable.loading)
                        .fitCenter()
                        .error(mDefaultCardImage)
                        .into(cardView.getMainImageView());
            } else {
                if (url.equals("error")) {
                    Glide.with(context)
                            .load(R.drawable.construction)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else if (url.equals("無")) {
                    Glide.with(context)
                            .load(R.drawable.nopic)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else if (url.equals("mistake")) {
                    Glide.with(context)
                            .load(R.drawable.error2)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                } else {
                    Glide.with(context)
                            .load(url)
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .into(cardView.getMainImageView());
                }
            }
        }
    }

    protected void updateCardWebImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity) context)) {
            // Unlike the main image size, this resize converts 250x150 dp to pixels, so on a
            // high-density screen the bitmap is larger than the card's pixel size.
            Picasso.with(context).load(R.drawable.cmore_box_web_pic).resize(Utils.convertDpToPixel(context, 250), Utils.convertDpToPixel(context, 150)).error(mDefaultCardImage).into(cardView.getMainImageView());
        }
    }

    /**
     * Cards of type drive_folder all show one fixed remote image, loaded only while the host
     * activity is alive.
     */
    protected void updateCardPhotoFolderImage(Context context, ImageCardView cardView) {
        if(!isDestroy((Activity) context)) {
            Glide.with(context)
                    .load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }
}

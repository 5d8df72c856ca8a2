/*
 * Leanback presenter that turns several item types into ImageCardView cards. onBindViewHolder
 * picks a branch by the item's runtime type in a fixed order, fills title and content text, and
 * routes the image to Glide for URLs and a few marker strings, or to Picasso for the website and
 * folder icons. A movie whose image URL is still empty gets a Timer, kept in the card's tag, that
 * polls every second and loads the image on the main thread once a URL appears; unbinding cancels
 * it. Colors and the default image come from resources when cards are created.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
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
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class SHOPPresenter extends Presenter {

    // Fixed size of the card's main image area, set in onBindViewHolder().
    private static final int CARD_WIDTH = 250;
    /**
     * Both sizes go to setMainImageDimensions as they are, and to the Picasso loaders after dp to
     * pixel conversion.
     */
    private static final int CARD_HEIGHT = 150;

    /**
     * Static, so every presenter instance shares the colors last read in onCreateViewHolder.
     */
    static private int sSelectedBackgroundColor;
    static private int sDefaultBackgroundColor;

    //Card deafault image
    private Drawable mDefaultCardImage;

    /**
     * Paints both the card and its info_field child, so the text strip under the image changes
     * color with the card.
     */
    private static void updateCardBackgroundColor(ImageCardView view,
                                                  boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.item_backgroung);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.CmoreSHOPStytle);

        // Replaced on each call and later used as Glide's error image and as Picasso's placeholder
        // and error image.
        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.construction);

        // Overriding setSelected recolors the card whenever its selected state changes, before the
        // base class applies that state.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        // FIT_XY stretches the image to fill the fixed card area, ignoring its aspect ratio.
        cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_XY);

        cardView.setFocusableInTouchMode(false);
        // A new card starts in the default color until it is first selected.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        ImageCardView cardView = (ImageCardView) holder.view;
        // Clearing both images keeps a recycled card from briefly showing the previous item's
        // picture.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        // A card unbound while its image is still polled stops the polling.
        if (cardView.getTag() instanceof Timer) {
            ((Timer) cardView.getTag()).cancel();
        }
        // Clearing the tag also makes a main-thread runnable the timer already posted skip its
        // update, since that runnable checks the tag.
        cardView.setTag(null);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Types are tested in this order and only the first match is drawn.
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        if(item instanceof CmoreboxMovie) {
            final CmoreboxMovie TVmovie = (CmoreboxMovie) item;
            // When the video type equals the videotype_LTV string the card shows the playlist
            // channel name; a null or other type shows the channel name.
            if(TVmovie.getVideoType()!= null && TVmovie.getVideoType().equals(viewHolder.view.getResources().getString(R.string.videotype_LTV))) {
                cardView.setTitleText(TVmovie.getPlayListChannelName());
            } else{
                cardView.setTitleText(TVmovie.getChannelname());
            }
            cardView.setContentText(TVmovie.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // Loads at once; an empty or null URL shows the loading image from updateCardViewImage
            // until polling finds a real one.
            updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());

            if( TVmovie.getCardImageUrl().equals("")) {
                // Poll every second until the image URL becomes available
                final Timer timer = new Timer();
                // The tag links this card to its timer so onUnbindViewHolder can cancel it.
                cardView.setTag(timer);
                // run executes on the Timer's own thread, so the view is touched only inside the
                // Runnable posted to the main looper; the first check runs at once because the
                // delay is 0.
                timer.schedule(new TimerTask(){

                    @Override
                    public void run() {
                        // The context is cast to Activity, and a finishing or destroyed activity
                        // stops the polling.
                        if (isDestroy((Activity) viewHolder.view.getContext())) {
                            timer.cancel();
                        } else if( !"".equals(TVmovie.getCardImageUrl())){
                            Handler mainHandler = new Handler(Looper.getMainLooper());

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A card rebound meanwhile shows another item.
                                    if (cardView.getTag() == timer)
                                        updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());
                                }
                            });
                            // Polling stops after the first non-empty URL, when the card is
                            // unbound or when the screen is gone; else it runs every 1000 ms.
                            timer.cancel();
                        }
                    }
                },0, 1000);
            }
            else
                updateCardViewImage(viewHolder.view.getContext(),cardView, TVmovie.getCardImageUrl());
        }else if(item instanceof Movie) {
            final Movie movie =(Movie)item;
            cardView.setTitleText(movie.getChannelname_title());
            cardView.setContentText(movie.getChannelname_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // With an empty URL the image is not touched, so the card keeps the null image set at
            // unbind.
            if( !"".equals(movie.getCardImageUrl())){
                updateCardViewImage(viewHolder.view.getContext(),cardView, movie.getCardImageUrl());
            }
        }else if(item instanceof CmoreboxWeb) {
            final CmoreboxWeb cmoreboxWeb =(CmoreboxWeb)item;
            cardView.setTitleText(cmoreboxWeb.getChannelname());
            cardView.setContentText(cmoreboxWeb.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // A webqr type gets no image here; drive_folder gets the folder icon and any other
            // type the website icon.
            if(!cmoreboxWeb.getType().equals("webqr")) {
                if (!"drive_folder".equals(cmoreboxWeb.getType())) {
                    updateCardWebImage(viewHolder.view.getContext(), cardView);
                } else {
                    updateCardPhotoFolderImage(viewHolder.view.getContext(), cardView);
                }
            }
        }else if(item instanceof Web) {
            final Web web =(Web)item;
            cardView.setTitleText(web.getChannelname());
            cardView.setContentText(web.getChannelnum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardWebImage(viewHolder.view.getContext(),cardView);
        }else if(item instanceof CmoreProduct) {
            final CmoreProduct cmoreProduct = (CmoreProduct)item;

            cardView.setTitleText(cmoreProduct.getproductname());
            // Example: original 500 with discount 399 gives the content text 原500 特399; an empty
            // discount gives 原500.
            if (cmoreProduct.getproductdiscountprice().equals("")) {
                cardView.setContentText("原" + cmoreProduct.getproductoriprice());
            } else {
                cardView.setContentText("原" + cmoreProduct.getproductoriprice() + " 特" + cmoreProduct.getproductdiscountprice());
            }
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // A missing logo, empty or the literal string null, falls back to the owning shop's
            // logo URL, which updateCardViewImage also handles when empty.
            if( !(cmoreProduct.getproductlogo().equals("")) && !(cmoreProduct.getproductlogo().equals("null")) )
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreProduct.getproductlogo());
            else {
                Log.w("........",cmoreProduct.getproductlogo()+","+cmoreProduct.getCmoreShop().getshoplogoURL());
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreProduct.getCmoreShop().getshoplogoURL());
            }
            //DJ
        } else if(item instanceof CmoreDJ) {
            final CmoreDJ cmoreDJ = (CmoreDJ)item;

            cardView.setTitleText(cmoreDJ.getDJname());
            cardView.setContentText("訂閱數 "+ cmoreDJ.getDJAttentionNum());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreDJ.getDJlogoURL());
        } else if(item instanceof CmoreShopSubScript ) {
            final CmoreShopSubScript cmoreShopSubScript = (CmoreShopSubScript)item;

            cardView.setTitleText(cmoreShopSubScript.getshopSubScriptname());
            // Subscription, shop and generic data cards set empty content text so a recycled card
            // shows no earlier price or count.
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreShopSubScript.getshopSubScriptLogourl());
        } else  if(item instanceof CmoreShop) {
            final CmoreShop cmoreShop = (CmoreShop)item;

            cardView.setTitleText(cmoreShop.getshopname());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreShop.getshoplogoURL());
        } else  if(item instanceof CmoreboxData) {
            final CmoreboxData cmoreboxData = (CmoreboxData)item;

            cardView.setTitleText(cmoreboxData.gettitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // The type string is compared with the dj, djproduct, shop and product resource
            // strings; any other type loads info_url.
            if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.dj))) {
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getCmoreDJ().getDJlogoURL());
            } else if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.djproduct))) {
                // DJ product cards show the DJ name as content and the linked movie's card image.
                cardView.setContentText(cmoreboxData.getCmoreDJ().getDJname());
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getCmoreboxMovie().getCardImageUrl());
            } else if(cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.shop)) || cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                if (cmoreboxData.gettype().equals(viewHolder.view.getContext().getResources().getString(R.string.product))) {
                    // Product cards take the same price format as CmoreProduct, with shopinfo_p as
                    // the original price and a non-empty shopinfo_s adding the special price; shop
                    // cards keep empty content.
                    if (cmoreboxData.getshopinfo_s().equals("")) {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p());
                    } else {
                        cardView.setContentText("原" + cmoreboxData.getshopinfo_p() + " 特" + cmoreboxData.getshopinfo_s());
                    }
                }
                updateCardViewImage(viewHolder.view.getContext(), cardView, cmoreboxData.getshopinfo_logo());
            } else {
                updateCardViewImage(viewHolder.view.getContext(),cardView, cmoreboxData.getinfo_url());
            }
        }
    }

    /**
     * True for a null, finishing or destroyed activity; isDestroyed exists only from API 17
     * (JELLY_BEAN_MR1), so older devices rely on isFinishing alone.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null ||
                activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))
        {
            return true;
        } else {
            return false;
        }
    }

    protected void updateCardViewImage(Context context,ImageCardView cardView, String uri) {
        // Glide rejects loads for a destroyed activity, so every loader returns early here; the
        // cast expects the card's context to be an Activity.
        if(SHOPPresenter.isDestroy((Activity) context))
            return;

        // Fixed strings pick bundled drawables instead of a URL: null or empty shows loading,
        // error shows construction, the literal 無 shows nopic and mistake shows error2; anything
        // else loads as a URI. Every branch scales with fitCenter and falls back to
        // mDefaultCardImage on failure.
        if(uri == null || uri.equals("")) {
            Glide.with(context)
                    .load(R.drawable.loading)
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        } else if(uri.equals("error")) {
            Glide.with(context)
                    .load(R.drawable.construction)
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        } else if(uri.equals("無")) {
            Glide.with(context)
                    .load(R.drawable.nopic)
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        } else if(uri.equals("mistake")) {
            Glide.with(context)
                    .load(R.drawable.error2)
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        } else {
            Glide.with(context)
                    .load(uri)
                    .fitCenter()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }

    protected void updateCardWebImage(Context context,ImageCardView cardView) {
        if(SHOPPresenter.isDestroy((Activity) context))
            return;

        // Loads the bundled website drawable resized to the card size in pixels; both NO_CACHE
        // policies make Picasso decode it again on every bind.
        Picasso.with(context)
                .load(R.drawable.website)
                .resize(Utils.convertDpToPixel(context, CARD_WIDTH),Utils.convertDpToPixel(context, CARD_HEIGHT))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(mDefaultCardImage)
                .error(mDefaultCardImage)
                .into(cardView.getMainImageView());
    }

    protected void updateCardPhotoFolderImage(Context context,ImageCardView cardView) {
        if(SHOPPresenter.isDestroy((Activity) context))
            return;

        // Works like updateCardWebImage, but the source is a fixed remote image address, so it
        // needs the network and shows mDefaultCardImage while loading or on failure.
        Picasso.with(context)
                .load("https://drive-thirdparty.googleusercontent.com/16/type/image/jpeg")
                .resize(Utils.convertDpToPixel(context, CARD_WIDTH),Utils.convertDpToPixel(context, CARD_HEIGHT))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(mDefaultCardImage)
                .error(mDefaultCardImage)
                .into(cardView.getMainImageView());
    }
}

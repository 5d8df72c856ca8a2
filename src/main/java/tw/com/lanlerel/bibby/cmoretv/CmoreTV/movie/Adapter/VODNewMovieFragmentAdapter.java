/*
 * Binds a list of CmoreboxMovie items to cards that show a poster and a channel title, and passes
 * clicks, focus changes and key presses on to listeners set from outside. setDataSource,
 * setItemFocus and setItemUnfocus store state and rebind every card. onBindViewHolder then loads
 * the poster through updateCardViewImage, either at once or from a per-holder timer that waits for
 * the URL to appear on the same item object. The context must be an Activity, because both the
 * poller and the image loader cast it to check whether the screen is still alive.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreShapeModel;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class VODNewMovieFragmentAdapter extends RecyclerView.Adapter<VODNewMovieFragmentAdapter.ViewHolder> {

    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private Context context;

    /**
     * Position that should take focus on its next bind; -1 means none. onBindViewHolder sets it
     * back to -1 after using it, so focus is requested only once.
     */
    private int focusPosition = -1;
    private int unfocusPosition = -1;

    private ArrayList<CmoreboxMovie> mList = new ArrayList<>();
    /**
     * One shape instance serves every card: setBackgroundStyle recolours it and returns it. Its
     * drawable must therefore be built before the next call changes the colours.
     */
    CmoreShapeModel cmoreShapeModel = new CmoreShapeModel();

    public VODNewMovieFragmentAdapter(Context context) {

        this.context = context;
    }

    public void setDataSource(ArrayList<CmoreboxMovie> data) {

        // The list is kept by reference, so poll timers that read mList later see URLs filled into
        // the same item objects. Setting focusPosition to 0 makes the first card take focus when
        // it is next bound.
        mList = data;
        this.focusPosition = 0;
        notifyDataSetChanged();
    }

    public void setItemFocus(int position) {

        // Every card is rebound, and the card at this position requests focus and gets the focused
        // background when it binds.
        this.focusPosition = position;
        notifyDataSetChanged();
    }

    public void setItemUnfocus(int position) {

        this.unfocusPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmore_vod_tenmovie_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // An empty URL means the poster has not arrived yet. A daemon timer polls every 1000 ms,
        // starting at once, until the item holds a URL, the holder is rebound or the screen is
        // gone.
        if (holder.pollTimer != null) {
            // A recycled holder may still run the timer of its previous item; cancelling it stops
            // that poll from painting an old poster here.
            holder.pollTimer.cancel();
        }
        if (mList.get(position).getCardImageUrl().equals("")) {    //確認Apk是否完全取得海報Url
            final Timer timer = new Timer(true);
            holder.pollTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A list replaced by a shorter one may no longer hold this position.
                    if (isDestroy((Activity) context)) {
                        timer.cancel();
                    } else if (position < mList.size() && !"".equals(mList.get(position).getCardImageUrl())) {
                        // The TimerTask runs on the timer thread, but Glide must get the view on
                        // the main thread, so the load is posted to the main looper.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A holder rebound meanwhile shows another item.
                                if (holder.myImageView != null && holder.getAdapterPosition() == position) {
                                    updateCardViewImage(context, holder.myImageView, mList.get(position).getCardImageUrl());
                                }
                            }
                        });
                        // Polling stops after the first non-empty URL. While the URL stays empty,
                        // the timer keeps running until the holder is rebound or the screen is
                        // gone.
                        timer.cancel();
                    }
                }
            }, 0, 1000);
        } else { //若當前Card已經有海報，則直接抓
            updateCardViewImage(context, holder.myImageView, mList.get(position).getCardImageUrl());
        }

        holder.myTextView.setText(mList.get(position).getCmoreVODMovie().getChannelTitle());
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);
        // Example: after setDataSource, focusPosition is 0, so card 0 requests focus when bound
        // and the field becomes -1; later binds of card 0 leave focus alone.
        if (focusPosition == position) {
            holder.itemView.requestFocus();
            holder.itemView.setBackground(setBackgroundStyle(position,true).setDrawable());
            focusPosition = -1;
        }

        // A view holds only one focus listener, so this replaces the one set in the ViewHolder
        // constructor. After binding, focus changes restyle the card and marquee the title, and
        // are passed on to the holder so they still reach itemFocusChangeListener.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                holder.onFocusChange(view, isFocused);

                if (isFocused) {
                    holder.myTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.myTextView.setSelected(true);

                    //Changed background color when focus is gained
                    holder.itemView.setBackground(setBackgroundStyle(position,true).setDrawable());
                } else {
                    holder.myTextView.setEllipsize(TextUtils.TruncateAt.END);
                    holder.myTextView.setSelected(false);

                    holder.itemView.setBackground(setBackgroundStyle(position,false).setDrawable());
                }
            }
        });
    }
    //ui style Tools
    private CmoreShapeModel setBackgroundStyle(int position,boolean isFocus){
        // Focused cards use the app colour for both fill and stroke; unfocused cards use fully
        // transparent ARGB #00000000, so they show no frame.
        if(isFocus){
            cmoreShapeModel.setFillColor(context.getResources().getColor(R.color.CmoreVODStytle));
            cmoreShapeModel.setStrokeColor(context.getResources().getColor(R.color.CmoreVODStytle));
        }else{
            cmoreShapeModel.setFillColor(Color.parseColor("#00000000"));
            cmoreShapeModel.setStrokeColor(Color.parseColor("#00000000"));
        }
        return cmoreShapeModel;
    }

    //---------------------- Tools ----------------------//
    protected void updateCardViewImage(Context context, ImageView mainImageView, String imageUrl) {
        //Check Activity is alive
        if(isDestroy((Activity) context)){
            // Glide.with rejects a destroyed Activity, so nothing is loaded once the screen is
            // finishing or gone.
            return;
        }
        // Every branch below uses fitCenter and skipMemoryCache(true), so no image is served from
        // Glide's memory cache. A null or empty URL shows the loading drawable until the polling
        // timer supplies a URL.
        if (imageUrl == null|| imageUrl.equals("")) { //尚未取得海報，使用一張預設圖
            Glide.with(context)
                    .load(R.drawable.loading)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .into(mainImageView);
        } else {
            // Four fixed strings are markers, not URLs: "error", "無", "mistake" and "voice" each
            // select a bundled drawable, and any other text goes to Glide as a URL.
            if (imageUrl.equals("error")) {
                Glide.with(context)
                        .load(R.drawable.construction)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .into(mainImageView);
            }else if(imageUrl.equals("無")){
                Glide.with(context)
                        .load(R.drawable.nopic)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .into(mainImageView);
            }else if(imageUrl.equals("mistake")){
                Glide.with(context)
                        .load(R.drawable.error2)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .into(mainImageView);
            }else if(imageUrl.equals("voice")){
                Glide.with(context)
                        .load(R.drawable.cmore_voice_pic)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .into(mainImageView);
            } else { //明確的一個URL，透過Glide進行圖片讀取
                Glide.with(context)
                        .load(imageUrl)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .into(mainImageView);
            }
        }
    }
    //判斷是否繼續更新畫面
    public static boolean isDestroy(Activity mActivity) {
        // Below API 17 isDestroyed cannot be called, so there only null and isFinishing are
        // checked.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
    //---------------------- Tools ----------------------//

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        ImageView myImageView;
        TextView myTextView;
        /**
         * Timer started by this holder's last bind, or null; onBindViewHolder cancels it before
         * binding again.
         */
        Timer pollTimer;

        ViewHolder(View itemView) {
            super(itemView);

            myImageView = itemView.findViewById(R.id.imageView_newMovie_pic);
            myTextView = itemView.findViewById(R.id.textView_newMovie_title);
            myTextView.setTextColor(Color.WHITE);

            // Click and key listeners stay as set here for the holder's whole life, while the
            // focus listener is swapped at each bind.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        //Item click listener
        @Override
        public void onClick(View view) {
            // Clicks report the adapter position, while the focus and key callbacks below report
            // the layout position, and the two can differ while an update is pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            }

            // The listener is told first either way. On the first card, DPAD_LEFT is consumed so
            // focus does not move left from it; every other key and position returns false and
            // keeps default handling.
            if (getLayoutPosition() == 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int layoutPosition);
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int layoutPosition);
    }
}

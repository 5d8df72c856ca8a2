/*
 * Binds a list of CmoreboxMovie items to rows that show a picture, a title and an upload-time
 * text, and marks one row as playing. onBindViewHolder fills a row from channelDatas and picks the
 * playing or plain background by comparing the row's position with playingPosition. It then
 * installs a focus listener that uses the selected background while the row is focused and
 * restores the earlier one afterwards. The ViewHolder passes clicks, focus changes and key presses
 * to the listeners the host registers through the setters, each with the row's position.
 * setItemData must be called before the RecyclerView asks for the item count, because channelDatas
 * starts null.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class CmoreLTVPlayerAdapter extends RecyclerView.Adapter<CmoreLTVPlayerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference and read on every bind. setItemData does not notify the RecyclerView, so
     * after changing the list the caller must trigger a rebind.
     */
    private ArrayList<CmoreboxMovie> channelDatas;

    /**
     * Index of the row drawn with the playing background. It is read at bind time and on focus
     * loss, so a new value shows only after the affected rows are rebound.
     */
    private int playingPosition = 0;

    private OnClickListener onClickListener;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;

    boolean focusStatus;
    private int focusPosition;
    private ItemOnKeyListener itemOnKeyListener;


    public CmoreLTVPlayerAdapter(Context context) {
        this.context = context;
    }

    public void setItemData(ArrayList<CmoreboxMovie> channelDatas) {
        this.channelDatas = channelDatas;
    }

    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }


    public void setFocusStatus(boolean focusStatus) {
        this.focusStatus = focusStatus;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_ltv_playlist_adapter_l, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows with a null or empty image URL skip loading and clear the picture a recycled
        // ImageView last showed.
        if (channelDatas.get(position).getCardImageUrl() != null && !channelDatas.get(position).getCardImageUrl().equals("")) {
            // Both Picasso's memory cache and the network cache are skipped, so every bind,
            // including the rebind of a recycled row, downloads the picture again.
            Picasso.with(holder.imageMoviePic.getContext()).load(channelDatas.get(position).getCardImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageMoviePic);
        } else {
            Picasso.with(holder.imageMoviePic.getContext()).cancelRequest(holder.imageMoviePic);
            holder.imageMoviePic.setImageDrawable(null);
        }
        if (channelDatas.size() > (position)) {
            holder.textView_MovieTitle.setText(channelDatas.get((position)).getVideoTitle());
            // Only the studio text before its first "T" is shown, so "abcTdef" shows "abc". A text
            // without a "T" shows whole, and no studio shows nothing.
            String studio = channelDatas.get((position)).getStudio();
            holder.textViewMovieTime.setText("上傳時間" + (studio == null ? "" : studio.split("T")[0]));
        }
        // Focusable in touch mode too, so a row can take focus whether or not the device is in
        // touch mode.
        holder.itemView.setFocusable(true);
        holder.itemView.setFocusableInTouchMode(true);

        if (position == playingPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_playing_bg);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }


        // A View keeps one focus listener, so this replaces the one the ViewHolder set in its
        // constructor. From here on, focus changes restyle the row and are passed on to the
        // ViewHolder, which notifies itemFocusChangeListener.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The ViewHolder is told first, so a registered itemFocusChangeListener hears of
                // the change before the background is restyled.
                holder.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.color.selected_background);
                } else {

                    // Uses the position captured at this bind and the current playingPosition. For
                    // example, a row bound at 3 while playingPosition is 3 goes back to the
                    // playing drawable, and any other row goes transparent.
                    if (position == playingPosition) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_playing_bg);
                    } else {
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    }

                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return channelDatas.size();
    }


    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnFocusListener(ItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }

    public void setOnKeyListener(ItemOnKeyListener listener) {
        this.itemOnKeyListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        ImageView imageMoviePic;
        TextView textView_MovieTitle, textViewMovieTime;


        ViewHolder(View itemView) {
            super(itemView);
            imageMoviePic = itemView.findViewById(R.id.imageView_ltv_ltvplayer_pic);
            textView_MovieTitle = itemView.findViewById(R.id.textView_ltv_ltvplayer_title);
            textViewMovieTime = itemView.findViewById(R.id.textView_ltv_ltvplayer_time);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                // getAdapterPosition is the item's index in the data, and it is NO_POSITION (-1)
                // while the row's item is pending removal.
                onClickListener.onClickListener(v, getAdapterPosition());
            }

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                // Key presses report getLayoutPosition, the index as last laid out, while clicks
                // and focus report the adapter position; the two can differ while updates are
                // pending.
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());

            }
            // The event is not consumed, so default handling such as D-pad focus movement still
            // runs after the listener.
            return false;
        }
    }

    public interface OnClickListener {
        void onClickListener(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        /**
         * focus is a boxed Boolean, autoboxed from the View callback's boolean.
         */
        void onFocusChange(View view, Boolean focus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }
}

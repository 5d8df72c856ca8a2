/*
 * Shows movie entries with a network-loaded picture and either the playlist channel name or the
 * video title, and reports clicks, focus changes and key presses to caller-supplied listeners. The
 * item at playingPosition gets the playing background, a focused item gets the CmoreVODStytle
 * color, and the rest are transparent. The focus listener set at bind time restores the resting
 * background when focus leaves. Setters only store values and never notify the adapter, so the
 * caller must trigger a rebind for a change to show.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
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

public class CmoreVODPlayerAdapter extends RecyclerView.Adapter<CmoreVODPlayerAdapter.ViewHolder> {
    /**
     * Null until setItemData is called, and getItemCount reads it, so data must be set before the
     * adapter is attached to a RecyclerView.
     */
    private ArrayList<CmoreboxMovie> channelDatas;
    /**
     * Both start at 0, so the first item shows as playing until setPlayingPosition says otherwise.
     */
    private int focusPosition,playingPosition=0;
    /**
     * Chooses the title source: true shows getPlayListChannelName and false shows getVideoTitle.
     */
    boolean channelTitleFlag = false;
    boolean focusStatus;
    private final Context context;
    //Callback
    private OnClickListener onClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private OnItemClickListener itemClickListener;
    private ItemOnKeyListener itemOnKeyListener;

    public CmoreVODPlayerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference with no notify call, so the caller must call notifyDataSetChanged
     * afterwards to rebind from the new list.
     */
    public void setItemData(ArrayList<CmoreboxMovie> data){
        this.channelDatas=data;
    }

    public void setChannelTitleMode(boolean flag){
        this.channelTitleFlag=flag;
    }

    public void setFocusPosition(int position){
        this.focusPosition=position;
    }

    public void setPlayingPosition(int position){
        this.playingPosition=position;
    }

    public void setFocusStatus(boolean flag){
        this.focusStatus=flag;
    }



    @Override
    public CmoreVODPlayerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.cmore_ltv_playlist_adapter_l,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CmoreVODPlayerAdapter.ViewHolder holder, final int position) {
        // getCardImageUrl must not return null here. An empty URL starts no load and clears the
        // picture a recycled holder last showed.
        if(!channelDatas.get(position).getCardImageUrl().equals("")) {
            // Picasso's into cancels any earlier request on this ImageView, and error shows
            // R.drawable.movie if the load fails. Both NO_CACHE policies skip cache lookups, so
            // each bind fetches the picture again.
            Picasso.with(holder.imageMoviePic.getContext()).load(channelDatas.get(position).getCardImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.movie)
                    .into(holder.imageMoviePic);
        } else {
            Picasso.with(holder.imageMoviePic.getContext()).cancelRequest(holder.imageMoviePic);
            holder.imageMoviePic.setImageDrawable(null);
        }
        if(channelTitleFlag) {
            holder.textView_MovieTitle.setText(channelDatas.get(position).getPlayListChannelName());
        }else{
            holder.textView_MovieTitle.setText(channelDatas.get(position).getVideoTitle());
        }
        holder.itemView.setFocusable(true);
        // Focusable in touch mode lets the item take focus even after touch input, where a view
        // that is only focusable would not.
        holder.itemView.setFocusableInTouchMode(true);

        // For example, with playingPosition 3, item 3 gets the playing background and every other
        // item is transparent until focused.
        if(position==playingPosition) {
            holder.itemView.setBackgroundResource(R.color.playing_background);
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // This replaces the holder's own focus listener, so it forwards to the holder to keep
        // ItemFocusChangeListener called once an item is bound.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.onFocusChange(v, hasFocus);
                if(hasFocus){
                    // Focus wins over playing: the playing item shows CmoreVODStytle while focused
                    // and goes back to playing_background when focus leaves.
                    holder.itemView.setBackgroundResource(R.color.CmoreVODStytle);
                }else {
                    // position is the value captured at this bind, but playingPosition is read
                    // when focus is lost, so a later setPlayingPosition takes effect here without
                    // a rebind.
                    if(position==playingPosition) {
                        holder.itemView.setBackgroundResource(R.color.playing_background);
                    }else{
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

    public void setOnClickListener(OnClickListener listener) { this.onClickListener = listener; }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public void setOnFocusListener(ItemFocusChangeListener listener) { this.itemFocusChangeListener = listener; }
    public void setOnKeyListener(ItemOnKeyListener listener) {this.itemOnKeyListener = listener;}
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnFocusChangeListener,
            View.OnKeyListener,
            View.OnClickListener{
        ImageView imageMoviePic;
        TextView textView_MovieTitle;
        ViewHolder(View itemView) {
            super(itemView);
            imageMoviePic = (ImageView) itemView.findViewById(R.id.imageView_ltv_ltvplayer_pic);
            textView_MovieTitle = (TextView) itemView.findViewById(R.id.textView_ltv_ltvplayer_title);
            textView_MovieTitle.setTextColor(Color.WHITE);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }
        @Override
        public void onClick(View v) { if (onClickListener != null) onClickListener.onClickListener(v, getAdapterPosition()); }
        @Override
        public void onFocusChange(View v, boolean hasFocus) { if(itemFocusChangeListener != null)itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition());
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key unconsumed, so RecyclerView's focus movement still
            // works.
            return false;
        }
    }

    public interface OnClickListener { void onClickListener(View view, int position); }
    public interface OnItemClickListener { void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public interface ItemFocusChangeListener { void onFocusChange(View view, Boolean hasFocus, int position); }
    public interface ItemOnKeyListener { void onKey(View v, int keyCode, KeyEvent event, int position); }
}

/*
 * RecyclerView adapter that shows CmoreboxMovie rows, each with a picture and a channel name. It
 * forwards click, focus and key events from each row to listeners set by the caller. setVODDatas
 * appends movies and redraws every row; binding loads each picture with Picasso with caching
 * turned off. generateViewId hands out view ids from a shared atomic counter.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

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
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

@SuppressWarnings("FieldCanBeLocal")
public class VODRecyclerViewAdapter extends RecyclerView.Adapter<VODRecyclerViewAdapter.ViewHolder>{
    /**
     * Starts empty and only grows: setVODDatas appends, so passing the same three movies twice
     * shows six rows.
     */
    private ArrayList<CmoreboxMovie> cmoreVODS = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private onClickListener onClickListener;
    /**
     * Used to inflate the rows instead of the parent's context.
     */
    private final Context context;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    VODRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setVODDatas(ArrayList<CmoreboxMovie> cmoreVODS) {
        this.cmoreVODS.addAll(cmoreVODS);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_vod_adapter_l, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With an empty URL no request is made and the ImageView is cleared. Non-empty URLs are
        // fetched on every bind because caches are skipped.
        if(!cmoreVODS.get(position).getCardImageUrl().equals("")) {
            Picasso.with(holder.myImageView.getContext())
                    .load(cmoreVODS.get(position).getCardImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.myImageView);
        } else {
            Picasso.with(holder.myImageView.getContext()).cancelRequest(holder.myImageView);
            holder.myImageView.setImageDrawable(null);
        }
        holder.textView_title.setText(cmoreVODS.get(position).getChannelname());
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the appended list.
        return cmoreVODS.size();
    }

    @SuppressWarnings("unused")
    CmoreboxMovie getItem(int id) {
        return cmoreVODS.get(id);
    }

    /**
     * The holder registers itself as the row's click, focus and key listener. Each event is
     * forwarded only if the matching listener has been set.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder implements  View.OnFocusChangeListener , View.OnKeyListener, View.OnClickListener{
        ImageView myImageView;
        TextView textView_title;
        TextView textView_new;
        TextView textView_sub;

        ViewHolder(View itemView) {
            super(itemView);
            textView_title = (TextView) itemView.findViewById(R.id.textView_vod_title);
            textView_title.setTextColor(Color.WHITE);
            textView_new = (TextView) itemView.findViewById(R.id.textView_vod_new);
            textView_sub = (TextView) itemView.findViewById(R.id.textView_vod_sub);
            myImageView = (ImageView) itemView.findViewById(R.id.imageView_vod_picture);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter has pending
            // changes.
            if (onClickListener != null) onClickListener.onClickListener(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Passes the title view along so the listener can restyle it on focus changes.
            if (itemFocusChangeListener !=null) itemFocusChangeListener.onFocusChange(v ,hasFocus, getAdapterPosition(), textView_title);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reports the layout position, not the adapter position used for clicks and focus.
            // Returning false lets the row handle the key as usual, so focus still moves.
            if (itemOnKeyListener != null) itemOnKeyListener.onKey(v ,keyCode ,event, getLayoutPosition());
            return false;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        @SuppressWarnings("UnusedParameters")
        void onItemLongClick(View view, int position);
    }

    public interface onClickListener{
        void onClickListener(View view, int position);
    }

    public interface ItemFocusChangeListener{
        void onFocusChange(View view, Boolean hasFocus, int position, TextView textView_title);
    }

    public interface ItemOnKeyListener{
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    void setOnClickListener(onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @SuppressWarnings("unused")
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }
    /**
     * Compare-and-set loop: it reads the counter, computes the next value and retries if another
     * thread changed it first. Example: a counter at 0x00FFFFFF returns that value and stores 1.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
    @SuppressWarnings("SpellCheckingInspection")
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
}

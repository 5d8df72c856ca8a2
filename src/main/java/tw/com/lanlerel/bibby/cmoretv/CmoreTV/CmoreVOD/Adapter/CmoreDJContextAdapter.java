/*
 * Shows a list of CmoreboxMovie cards, each with a network-loaded picture, a title from the
 * playlist channel name and a remark from the small class. Clicks, focus changes and key presses
 * on the cards go to caller-supplied listeners. ViewHolder wires each item view's events to those
 * listeners along with the item's position. Backgrounds follow unfocusPosition: while it is -1, a
 * listener set at bind time makes them track real focus; otherwise one item is marked with the
 * unfocus style. Every setter that changes data or focus state calls notifyDataSetChanged, so each
 * visible item is rebound.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class CmoreDJContextAdapter extends RecyclerView.Adapter<CmoreDJContextAdapter.ViewHolder> {

    private ArrayList<CmoreboxMovie> mList;
    /**
     * An unfocusPosition of -1 means no item is marked, which turns on the focus-driven
     * backgrounds in onBindViewHolder.
     */
    private int focusPosition = 0,unfocusPosition = -1;
    private Context context;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private ItemClickListener mClickListener;


    public CmoreDJContextAdapter(Context context) {
        this.context=context;
        mList=new ArrayList<>();
        // Because getItemId returns the position, ids follow positions and not content, so an
        // item's id always equals its index.
        setHasStableIds(true);
    }

    /**
     * The caller's list is kept by reference, so later edits to it show only after another notify
     * call. Passing null makes getItemCount throw a NullPointerException.
     */
    public void setDataSource(ArrayList<CmoreboxMovie> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setItemFocus(int focusPosition){
        this.focusPosition = focusPosition;
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to go back to focus-driven backgrounds. Any other value marks that item, and every
     * item is rebound.
     */
    public void setItemUnfocus(int unfocusPosition){
        this.unfocusPosition = unfocusPosition;
        notifyDataSetChanged();
    }


    @Override
    @NonNull
    public CmoreDJContextAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CmoreDJContextAdapter.ViewHolder viewHolder, int position) {

        // Cancelling first stops a load started for this holder's previous item from landing on it
        // after the holder is rebound to a new item.
        Picasso.with(viewHolder.info_img.getContext()).cancelRequest(viewHolder.info_img);
        // A null or empty URL starts no load and clears the previous item's picture.
        if(mList.get(position).getCardImageUrl()!=null && !mList.get(position).getCardImageUrl().equals("")){
            // Both NO_CACHE policies skip lookups in Picasso's memory and disk caches, so each
            // bind requests the picture from the network again.
            Picasso.with(viewHolder.info_img.getContext()).load(mList.get(position).getCardImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewHolder.info_img);
        } else {
            viewHolder.info_img.setImageDrawable(null);
        }
        viewHolder.info_title.setText(mList.get(position).getPlayListChannelName());
        viewHolder.info_remark.setText(mList.get(position).getSmallClass());
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setFocusable(true);

        // While unfocusPosition is set, that item gets the unfocus background and every other
        // item the unselected one.
        if(unfocusPosition!=-1){
            if(position == unfocusPosition) {
                viewHolder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            }
        }
        if(unfocusPosition==-1) {
            viewHolder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            // A view holds a single focus listener, so this replaces the holder's own listener.
            // It passes each change on to the holder so ItemFocusChangeListener is still called.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    viewHolder.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        viewHolder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                    } else {
                        viewHolder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Marks mList.size() items, starting at index, as changed so that they are rebound. It is
     * package-private, so only this package can call it.
     */
    void  changeItem(int index) {
        notifyItemRangeChanged(index,mList.size());
    }
    public CmoreboxMovie getItem(int id) {
        return mList.get(id);
    }
    public void setOnClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }
    public void setFocusChangeListener(ItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }
    public void setOnKeyListener(ItemOnKeyListener listener) {this.itemOnKeyListener = listener;}

    /**
     * Registers itself as the item view's click, focus and key listener. Each view event becomes a
     * call on the adapter's matching listener, with the holder's layout position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnFocusChangeListener,
            View.OnKeyListener,
            View.OnClickListener {

        public TextView info_title;
        public TextView info_remark;
        public TextView info_price;
        public ImageView info_img;
        public LinearLayout linearContext;

        ViewHolder(final View itemView) {
            super(itemView);
            linearContext = (LinearLayout) itemView.findViewById(R.id.linear_vod_context);
            info_img = itemView.findViewById(R.id.item_icon);
            info_title = (TextView) itemView.findViewById(R.id.item_title);
            info_remark = (TextView) itemView.findViewById(R.id.item_remark);
            info_price = (TextView) itemView.findViewById(R.id.item_price);

            // Keep the image at a 16:9 ratio of the item width
            info_img.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself on the first layout pass makes the resize run once per
                    // holder, so a recycled holder keeps the height worked out from its first
                    // width.
                    info_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = itemView.getWidth();
                    // 0.5625 is 9/16, so a 1280-pixel-wide item gives a 720-pixel-high image. The
                    // cast truncates, so a width of 1000 gives 562.
                    int height = (int) (width * 0.5625);
                    // The new LinearLayout params replace the ones from the layout file, so
                    // info_img's parent is expected to be a LinearLayout.
                    info_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
                }
            });

            itemView.setOnClickListener(this);
            // onBindViewHolder replaces this focus listener whenever unfocusPosition is -1. The
            // click and key listeners set here stay for the holder's whole life.
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onItemClick(v, getLayoutPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(itemFocusChangeListener != null)itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key unconsumed, so the view and RecyclerView still handle
            // it, for example by moving focus with the D-pad.
            return false;
        }

    }
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }
    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Shows tiles that each pair a label from a String array with a background drawable id from an int
 * array at the same index, for D-pad focus navigation. setItemData swaps in both arrays and
 * redraws every row. Each ViewHolder forwards clicks and key events, with the row's adapter
 * position, to listeners the caller registers. A bound tile turns half-transparent green while it
 * has focus.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.lanlerel.bibby.cmoretv.R;

public class IOTRecyclerViewAdapter extends RecyclerView.Adapter<IOTRecyclerViewAdapter.ViewHolder> {

    private final Context     context;
    private String[]            mData;
    private int[] imageDatas;
    private OnItemClickListener itemClickListener;
    private onClickListener     onClickListener;
    private ItemOnKeyListener   itemOnKeyListener;
    private ItemFocusChangeListener itemFocusChangeListener;

    public IOTRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both arrays are kept by reference, not copied; imageDatas must be at least as long as mData,
     * because the row count comes from mData alone.
     */
    public void setItemData(int[] imageDatas,String[] mData){
        this.imageDatas = imageDatas;
        this.mData  = mData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        View view = layoutInflate.inflate(R.layout.cmore_iot_home_adapter_l, parent, false);
        IOTRecyclerViewAdapter.ViewHolder vh = new IOTRecyclerViewAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.myTextView.setText(mData[position]);
        // The tag holds the position, so code that only has the view can find its row.
        holder.itemView.setTag(position);
        holder.myImageView.setBackgroundResource(imageDatas[position]);
        holder.itemView.setFocusable(true);
        // Pressing down on the D-pad from any tile moves focus to the view with id
        // homeItemInfoTextview.
        holder.itemView.setNextFocusDownId(R.id.homeItemInfoTextview);
        // A View keeps one focus listener, so this replaces the one set in the ViewHolder
        // constructor; after binding, focus changes only toggle the highlight.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    holder.itemView.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
                }else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setItemData must run before the adapter is attached, because mData is null until then
        // and reading its length throws.
        return mData.length;
    }

    String getItem(int id) {
        return mData[id];
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ImageView myImageView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView  = (TextView)itemView.findViewById(R.id.cmoreIOT_Home_TextView);
            myTextView.setTextColor(Color.WHITE);
            myImageView = (ImageView) itemView.findViewById(R.id.cmoreIOT_Home_ImageView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while updates are pending, so listeners
            // should check the position before using it.
            if (onClickListener != null) {
                onClickListener.onClickListener(v,getAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition(),myTextView);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            }
            // Returning false leaves the key unconsumed, so the view's default handling, such as
            // focus movement, still runs.
            return false;
        }
    }

    public void setOnClickListener(onClickListener mOnClickListener) {
        onClickListener = mOnClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        itemClickListener = mOnItemClickListener;
    }

    public void setOnKeyListener(ItemOnKeyListener mOnKeyListener) {
        itemOnKeyListener = mOnKeyListener;
    }


    public interface onClickListener {
        void onClickListener(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Gets both the down and the up event of each key press on a tile, with that tile's position.
     */
    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }

    public interface ItemFocusChangeListener {

        public void onFocusChange(View v, Boolean hasFocus,int position,TextView textView);
    }
}

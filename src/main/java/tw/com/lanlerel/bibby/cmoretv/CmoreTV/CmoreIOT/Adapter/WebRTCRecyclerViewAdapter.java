/*
 * Lists CmoreWebRTC entries by name, each with the same fixed image, for D-pad focus navigation.
 * setItemData swaps in the list and setUserStatus stores a user id and flag; each of them redraws
 * all rows. ViewHolders forward clicks and key events, with the row position, to listeners the
 * caller registers. A bound row turns half-transparent green while it has focus.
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

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Model.CmoreWebRTC;
import tw.com.lanlerel.bibby.cmoretv.R;

public class WebRTCRecyclerViewAdapter extends RecyclerView.Adapter<WebRTCRecyclerViewAdapter.ViewHolder> {
    private final Context     context;
    /**
     * Starts empty, so before setItemData the adapter shows no rows instead of throwing.
     */
    ArrayList<CmoreWebRTC> cmoreWebRTCArrayList = new ArrayList<>();
    String userId = "";
    boolean userStatus = false;
    private OnItemClickListener itemClickListener;
    private onClickListener onClickListener;
    private ItemOnKeyListener   itemOnKeyListener;
    private ItemFocusChangeListener itemFocusChangeListener;

    public WebRTCRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setItemData(ArrayList<CmoreWebRTC> cmoreWebRTCArrayList){
        // Keeps the caller's list object, not a copy; passing null makes getItemCount throw, and a
        // list its owner changes later, such as the one a DatabaseLoadCmoreWebRTCProcess keeps
        // appending to, shows the change only after another notify call.
        this.cmoreWebRTCArrayList = cmoreWebRTCArrayList;
        notifyDataSetChanged();
    }

    /**
     * Stores the id and flag, then calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setUserStatus(String userId,boolean userStatus){
        this.userStatus = userStatus;
        this.userId = userId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        View view = layoutInflate.inflate(R.layout.cmore_iot_home_webrtc_adapter_l, parent, false);
        WebRTCRecyclerViewAdapter.ViewHolder vh = new WebRTCRecyclerViewAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the name is shown; the id and user stay in the model for callers of getItem.
        holder.myTextView.setText(cmoreWebRTCArrayList.get(position).getRTCname());
        holder.myImageView.setBackgroundResource(R.drawable.mirinor);
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);
        // Pressing down on the D-pad from any row moves focus to the view with id
        // homeItemInfoTextview.
        holder.itemView.setNextFocusDownId(R.id.homeItemInfoTextview);
        // The text color is set again on each bind, not only in the constructor, so a recycled row
        // comes back white.
        holder.myTextView.setTextColor(Color.WHITE);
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
        return cmoreWebRTCArrayList.size();
    }

    /**
     * Maps a position from a click or key listener back to its entry, e.g. position 2 gives the
     * third entry; NO_POSITION (-1) throws IndexOutOfBoundsException.
     */
    public CmoreWebRTC getItem(int id) {
        return cmoreWebRTCArrayList.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ImageView myImageView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView  = (TextView)itemView.findViewById(R.id.cmoreHomeTextView);
            myTextView.setTextColor(Color.WHITE);
            myImageView = (ImageView) itemView.findViewById(R.id.cmoreHomeImageView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                // The position is read when the click happens, so it reflects any reordering since
                // the row was bound.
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
            // Returning false leaves the key unconsumed, so default handling such as focus
            // movement still runs.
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

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }

    public interface ItemFocusChangeListener {

        /**
         * hasFocus is a boxed Boolean here, so the primitive value is autoboxed when forwarded.
         */
        public void onFocusChange(View v, Boolean hasFocus,int position,TextView textView);
    }
}

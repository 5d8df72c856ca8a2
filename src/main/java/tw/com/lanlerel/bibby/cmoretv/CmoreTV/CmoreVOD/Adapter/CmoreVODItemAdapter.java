/*
 * Shows a list of title strings and reports clicks, focus changes and key presses on them, with
 * the item's position, to caller-supplied listeners. Items at positions 0 and 1 use the vod
 * drawables, and later items use the shop drawables. While unfocusPosition is -1, the item at
 * focusPosition is highlighted and takes focus on bind, and backgrounds then follow real focus.
 * Otherwise every item loses focusability and only unfocusPosition is marked.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreVODItemAdapter extends RecyclerView.Adapter<CmoreVODItemAdapter.ViewHolder> {

    private ArrayList<String> mList;
    /**
     * focusPosition starts at 0, so the first item is highlighted and requests focus on its first
     * bind. An unfocusPosition of -1 means no item is marked.
     */
    private int focusPosition = 0,unfocusPosition = -1;
    private Context context;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private ItemClickListener mClickListener;

    public CmoreVODItemAdapter(Context context) {
        this.context=context;
        mList = new ArrayList<>();
        setHasStableIds(true);
    }

    public void setDataSource(ArrayList<String> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every item makes the bind of the new position call requestFocus, which moves focus
     * there while unfocusPosition is -1.
     */
    public void setItemFocus(int focusPosition){
        this.focusPosition = focusPosition;
        notifyDataSetChanged();
    }
    /**
     * Any value other than -1 makes every item unfocusable on its next bind, so focus cannot enter
     * the list until -1 is set again.
     */
    public void setItemUnfocus(int unfocusPosition){
        this.unfocusPosition = unfocusPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CmoreVODItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.cmore_vod_home_adaper_l,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CmoreVODItemAdapter.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        holder.myTextView.setText(mList.get(position));

        holder.itemView.setTag(position);



        if(unfocusPosition!=-1) {
            holder.itemView.setFocusable(false);
        }else{
            holder.itemView.setFocusable(true);
        }

        if(unfocusPosition!=-1){
            if(position == unfocusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
            } else if(position > 1) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            }
        }
        if(unfocusPosition==-1) {


            if (position == focusPosition) {

                if(position > 1) {
                    holder.itemView.setBackgroundResource(R.drawable.cmore_shop_select_style);
                }else{
                    holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                }
                // This runs only while unfocusPosition is -1, when the view was made focusable
                // just above, so the focus request can take effect.
                holder.itemView.requestFocus();
            } else {
                if(position > 1) {
                    holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
                }else{
                    holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
                }
            }

            // The position is captured at bind time, and each rebind installs a new listener
            // holding the current one. This also replaces the holder's own focus listener, so
            // the new listener passes each change on to the holder.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        if(position > 1) {
                            holder.itemView.setBackgroundResource(R.drawable.cmore_shop_select_style);
                        }else{
                            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                        }
                    } else {
                        if(position > 1) {
                            holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
                        }else{
                            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    void changeItem(int index) {
        // Marks mList.size() items, starting at index, as changed so that they are rebound.
        notifyItemRangeChanged(index,mList.size());
    }
    String getItem(int id) {
        return mList.get(id);
    }

    public void setClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }
    public void setFocusChangeListener(ItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }
    public void setOnKeyListener(ItemOnKeyListener listener) {this.itemOnKeyListener = listener;}

    /**
     * RecyclerView's default payload overload would call this one, but that overload is overridden
     * above and does all the binding without calling this.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener,View.OnKeyListener,View.OnClickListener{

        TextView myTextView;

        ViewHolder(final View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.textView_vod_title);
            myTextView.setTextColor(Color.WHITE);
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself makes the sizing run once per holder, so a recycled holder
                    // keeps the height from its first layout.
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Title height is half of the item width
                    int width = itemView.getWidth();
                    // Integer division means a 301-pixel-wide item gives a 150-pixel-high title.
                    // The new LinearLayout params replace the layout file's, so the title's parent
                    // is expected to be a LinearLayout.
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width/2));
                }
            });
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks pass getAdapterPosition, which reflects pending data changes and is
            // NO_POSITION (-1) once the item is removed. Focus and key events pass
            // getLayoutPosition instead.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(itemFocusChangeListener != null)itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key unconsumed, so normal D-pad focus movement still
            // happens.
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // With stable ids turned on in the constructor, an item's id is its index, so ids move
        // with positions rather than with content.
        return position;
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

}

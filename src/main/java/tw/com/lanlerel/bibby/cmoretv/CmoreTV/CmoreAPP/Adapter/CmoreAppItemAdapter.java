/*
 * Shows a list of string titles as a menu whose row backgrounds depend on two positions: the
 * focused row and an optional "unfocus" row. Callers push data with setDataSource and move the
 * highlight with setItemFocus and setItemUnfocus, and each call rebinds every row. While no
 * unfocus row is set, binding makes the focused row request focus. Click, focus and key events
 * from each row go to optional listeners along with the row's position.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreAppItemAdapter extends RecyclerView.Adapter<CmoreAppItemAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself, since setDataSource assigns the reference; changes the
     * caller makes appear after the next notify.
     */
    private ArrayList<String> mList;

    /**
     * Row 0 starts highlighted, and -1 for unfocusPosition means no row is in the unfocus state.
     */
    private int focusPosition = 0;
    private int unfocusPosition = -1;
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    public CmoreAppItemAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    public void setDataSource(ArrayList<String> showlist) {
        this.mList = showlist;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row so the new position's style and focus request take
     * effect.
     */
    public void setItemFocus(int p){
        this.focusPosition = p;
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to clear the unfocus state, which restores the focus style and focus requests on the
     * next rebind.
     */
    public void setItemUnfocus(int p){
        this.unfocusPosition = p;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_app_home_adapter_l, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.myTextView.setText(mList.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);

        // While an unfocus position is set, that row gets the unfocus style and the others the
        // unselected one, and no focus listener is installed.
        if(unfocusPosition != -1) {
            if(position == unfocusPosition){
                holder.itemView.setBackgroundResource(R.drawable.cmore_app_select_unfocus_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_app_unselect_style);
            }
        }

        if(unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_app_select_style);
                // Focus is requested during binding, so every full rebind pulls focus back to this
                // row. For example, setItemUnfocus(-1) followed by setItemFocus(2) leaves row 2
                // focused.
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_app_unselect_style);
            }
            // A view holds only one focus listener, so this replaces the one set in the ViewHolder
            // constructor, and itemFocusChangeListener gets no further focus changes from this
            // row.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_app_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_app_unselect_style);
                    }
                }
            });
        }
    }

    /**
     * Left empty because the payloads overload above does the binding.
     */
    @Override
    public void onBindViewHolder(CmoreAppItemAdapter.ViewHolder holder,
                                 final int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnFocusChangeListener,View.OnKeyListener,View.OnClickListener {

        TextView myTextView;

        ViewHolder(final View view) {
            super(view);
            myTextView = (TextView) view.findViewById(R.id.textView_app_title);
            myTextView.setTextColor(Color.WHITE);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while an update is pending, and it is
            // passed on as is.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                // This reports the layout position, while onClick reports the adapter position;
                // the two can differ while changes are pending.
                itemFocusChangeListener.onFocusChange(view,hasFocus,getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if(itemOnKeyListener != null) {
                itemOnKeyListener.onKey(view, keyCode, event, getLayoutPosition());
            }
            // Returning false lets the key continue to default handling, such as D-pad focus
            // movement.
            return false;
        }
    }

    void changeItem(int position) {
        // Rebinds rows starting at position, using the whole list size as the item count.
        notifyItemRangeChanged(position,mList.size());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    String getItem(int position) {
        return mList.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean focus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }
}

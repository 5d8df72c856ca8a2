/*
 * Supplies the rows of a vertical list of setting titles, and uses two indices to decide focus and
 * background style each time the rows are bound. While unfocusPosition is -1 the list is active:
 * rows are focusable, and the row at focusPosition gets the selected background and requests
 * focus. In that mode a focus listener attached at bind time also swaps backgrounds as the D-pad
 * moves. Once setItemUnfocus is given a row index, every bound row becomes unfocusable and only
 * that row keeps a dimmed selected style. Each ViewHolder forwards click, focus and key events,
 * with the row position, to whichever listener the host registered.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter;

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

public class CmoreSettingItemAdapter extends RecyclerView.Adapter<CmoreSettingItemAdapter.ViewHolder> {
    private ArrayList<String> mList;
    /**
     * The row that gets the selected style and a focus request while unfocusPosition is -1; starts
     * at row 0.
     */
    private int focusPosition = 0;
    /**
     * -1 means the list is active; any other value makes every bound row unfocusable and names the
     * row that keeps the dimmed selected style.
     */
    private int unfocusPosition = -1;
    private Context context;
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    public void setDataSource(ArrayList<String> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows, but the new focusPosition only shows while unfocusPosition is -1, so
     * callers clear that first.
     */
    public void setItemFocus(int currentIndex) {
        focusPosition = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * Passing -1 returns the list to active mode; any row index freezes the list with that row
     * marked.
     */
    public void setItemUnfocus(int index) {
        unfocusPosition = index;
        notifyDataSetChanged();
    }

    public CmoreSettingItemAdapter(Context context) {
        this.context = context;

        mList = new ArrayList<>();
        // The stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_setting_home_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The base class requires this override, but RecyclerView binds through the payload overload
     * below, which does all the work.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // For example, with focusPosition 1 and unfocusPosition -1, row 1 gets select_style and
        // requests focus while rows 0 and 2 get unselect_style. After setItemUnfocus(1), row 1
        // gets select_unfocus_style and rows 0 and 2 get unselect_style, and none of them is
        // focusable.
        holder.myTextView.setText(mList.get(position));
        holder.itemView.setTag(position);
        if (unfocusPosition != -1) {
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
        }
        //cpu已進入到其他fragment使得itemview 不能執行點擊事件
        if (unfocusPosition != -1) {
            // Other rows get the unselected background.
            if (position == unfocusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_setting_select_unfocus_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_setting_unselect_style);
            }
        }

        //cpu還在該fragment,並且還未進入到設定fragment把 focus設在itemview上
        if (unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_setting_select_style);
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_setting_unselect_style);
            }
            // Replaces the holder's own focus listener but forwards to it, so itemFocusChangeListener
            // is still told about rows bound in this mode.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_setting_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_setting_unselect_style);
                    }
                }
            });
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Rebinds every row from index through the last one; for example, index 1 in a three-row list
     * rebinds rows 1 and 2.
     */
    void changeItem(int index) {
        notifyItemRangeChanged(index, mList.size() - index);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_setting_title);
            myTextView.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position reported here is RecyclerView's NO_POSITION (-1) while the
            // holder is being removed or its data is stale.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                // Reports the layout position, whereas onClick reports the adapter position.
                itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null)
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key unconsumed, so the listener only observes it and
            // normal key handling, including D-pad focus moves, still runs.
            return false;
        }
    }

    String getItem(int id) {
        return mList.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public void setFocusChangeListener(ItemFocusChangeListener focusChangeListener) {
        itemFocusChangeListener = focusChangeListener;
    }

    public void setOnKeyListener(ItemOnKeyListener keyListener) {
        itemOnKeyListener = keyListener;
    }

    @Override
    public long getItemId(int pos) {
        // Ids equal positions: row 2 always has id 2, whatever its text.
        return pos;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }
}

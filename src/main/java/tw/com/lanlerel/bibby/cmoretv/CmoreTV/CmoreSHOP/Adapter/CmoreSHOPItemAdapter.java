/*
 * Backs a RecyclerView of text rows with two display modes chosen by unfocusPosition. While it is
 * -1, every row is focusable, the row at focusPosition gets the selected background and asks for
 * focus, and focus changes repaint rows. Once setItemUnfocus stores another index, no row can take
 * focus and only that row keeps a highlight style. setItemFocus and setItemUnfocus only store an
 * index and rebind every row, so all styling happens in the payload form of onBindViewHolder.
 * Click, focus and key events on each row go to the optional adapter listeners, together with the
 * row position.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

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

public class CmoreSHOPItemAdapter extends RecyclerView.Adapter<CmoreSHOPItemAdapter.ViewHolder>{

    /**
     * Holds the list reference passed to setDataSource; it starts empty, so getItemCount returns 0
     * before any data arrives.
     */
    private ArrayList<String> mList;
    private Context context;
    private CmoreSHOPItemAdapter.ItemClickListener mClickListener;
    private CmoreSHOPItemAdapter.ItemFocusChangeListener itemFocusChangeListener;
    private CmoreSHOPItemAdapter.ItemOnKeyListener itemOnKeyListener;

    /**
     * Row that gets the selected background and focus in normal mode; 0 means the first row is
     * preselected.
     */
    private int focusPosition = 0;
    /**
     * -1 selects normal mode; any other value makes every row unfocusable and marks that row with
     * the unfocused-selection style.
     */
    private int unfocusPosition = -1;

    public CmoreSHOPItemAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<String>();
        // Stable ids come from getItemId, which returns the position itself, so an id follows the
        // slot, not the string in it.
        this.setHasStableIds(true);

    }

    public void setDataSource(ArrayList<String> list) {
        // The caller's list object is kept, so later changes to it show only after another notify
        // call.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight only in normal mode; while unfocusPosition is not -1 the stored value
     * has no visible effect.
     */
    public void setItemFocus(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    public void setItemUnfocus(int position) {
        unfocusPosition = position;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_shop_title);
            myTextView.setTextColor(Color.WHITE);

            // Runs once after the first layout, when the row width is known: the title gets half
            // the row width as its height, so a 300 px wide row gets a 150 px high title.
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps later layouts from setting the height
                    // again.
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int h = itemView.getWidth();
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h/2));
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key to default handling, so D-pad focus movement still
            // works after the listener is told.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payload) {
        // The payload list is ignored; every bind redraws text, focusability and background from
        // scratch.
        holder.myTextView.setText(mList.get(position));
        holder.itemView.setTag(position);

        // Focusability follows the mode, not the row: in unfocus mode no row can take focus.
        if(unfocusPosition != -1) {
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
        }

        if (unfocusPosition != -1 && position == unfocusPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_shop_select_unfocus_style);
        } else if (unfocusPosition != -1) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
        }

        if (unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_shop_select_style);
                // Asking for focus during bind is what moves focus to the new row after
                // setItemFocus rebinds all rows.
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
            }

            // This replaces the holder's own focus listener and forwards to it, so
            // ItemFocusChangeListener is still called for rows bound while unfocusPosition is -1.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    holder.onFocusChange(view, hasFocus);
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_shop_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_shop_unselect_style);
                    }
                }
            });
        }
    }

    /**
     * Left empty because RecyclerView calls the payload overload, which does all the binding.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public CmoreSHOPItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_shop_home_adaper_l, parent, false);
        return new CmoreSHOPItemAdapter.ViewHolder(view);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mList.size();
    }

    void changeItem(int fromPosition) {
        // Rebinding goes through the payload binder, so these rows pick up the current focus and
        // unfocus styles.
        notifyItemRangeChanged(fromPosition, mList.size());
    }

    String getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mList.get(position);
    }

    // allows clicks events to be caught
    public void setClickListener(CmoreSHOPItemAdapter.ItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setFocusChangeListener(CmoreSHOPItemAdapter.ItemFocusChangeListener listener) {this.itemFocusChangeListener = listener;}

    public void setOnKeyListener(CmoreSHOPItemAdapter.ItemOnKeyListener listener) {this.itemOnKeyListener = listener;}

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

/*
 * RecyclerView adapter that shows a list of strings as square title cells for remote-key
 * navigation. The highlight depends on two indices. While unfocusPosition is -1, the row at
 * focusPosition gets the select style and requests focus. Once unfocusPosition is set, that row
 * gets the select_unfocus style and every other row the unselect style. Each row forwards its
 * click, focus and key events, with its position, to three optional listeners set by the caller.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Adapter;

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

public class CmoreGAMEItemAdapter extends RecyclerView.Adapter<CmoreGAMEItemAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> mList;
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    /**
     * Row that gets the select style and focus while no row is marked by unfocusPosition.
     */
    private int focusPosition = 0;
    /**
     * -1 means no row is marked. Any other value switches binding from hover mode to marked mode.
     */
    private int unfocusPosition = -1;

    // data is passed into the constructor
    public CmoreGAMEItemAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // Stable ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public void setDataSource(ArrayList<String> stringsList) {
        // Keeps the caller's list itself, so later changes to that list show after the next
        // notify.
        this.mList = stringsList;
        notifyDataSetChanged();
    }

    // change itemView background color when click
    public void setItemFocus(int itemFocusNumber) {
        // Rebinds every row, and the bind for this position calls requestFocus on it.
        this.focusPosition = itemFocusNumber;
        notifyDataSetChanged();
    }
    public void setItemUnfocus(int itemFocusNumber) {
        this.unfocusPosition = itemFocusNumber;
        // Passing -1 returns the adapter to hover mode on the next bind.
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_game_home_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the item if rows are inserted
        // or moved.
        return position;
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { }
    /**
     * RecyclerView calls the payload overload below, which does all the binding, so this form is
     * left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        holder.myTextView.setText(mList.get(position));
        // The tag holds the bound position for code that reads it back from the view.
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);

        // click set color
        if (unfocusPosition != -1 && position == unfocusPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_game_select_unfocus_style);
        } else if (unfocusPosition != -1) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_game_unselect_style);
        }

        // hover set color
        if (unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_game_select_style);
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_game_unselect_style);
            }
            // Replaces the ViewHolder's own focus listener. After this bind, focus changes on the
            // row swap backgrounds and are still passed on to the ViewHolder's listener.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_game_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_game_unselect_style);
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


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_game_title);
            myTextView.setTextColor(Color.BLACK);
            // Waits for the first layout so the item width is known. The listener then removes
            // itself, so it runs only once per holder.
            ViewTreeObserver vto = myTextView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = itemView.getWidth();
                    // Makes the title square at the row's width, for example 200 px wide gives
                    // 200×200. The LinearLayout params assume the title sits in a LinearLayout.
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            });
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        // click
        @Override
        public void onClick(View view) {
            // The adapter position may be RecyclerView.NO_POSITION while an update is pending, and
            // it is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        // grab the focus
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (itemFocusChangeListener != null) {
                // Sends the layout position, which can differ from the adapter position during
                // pending updates.
                itemFocusChangeListener.onFocusChange(view, focus, getLayoutPosition());
            }
        }
        // control key
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(view, keyCode, event, getLayoutPosition());
            }
            // Returning false leaves the key unconsumed, so default handling such as focus
            // movement still happens.
            return false;
        }
    }

    String getItem(int id) {
        // Throws for an id outside the list.
        return mList.get(id);
    }

    void changeItem(int id) {
        // The count passed is the full list size, so every row from id onward is rebound.
        notifyItemRangeChanged(id, mList.size());
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setFocusChangeListener(ItemFocusChangeListener focusChangeListener) {
        this.itemFocusChangeListener = focusChangeListener;
    }
    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }
    @FunctionalInterface
    public interface ItemFocusChangeListener {
        /**
         * hasFocus is a boxed Boolean, so the caller receives an autoboxed value.
         */
        void onFocusChange(View view, Boolean hasFocus, int position);
    }
}

package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.Adapter;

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

// Represented by ViewHolder
public class CmoreUserItemAdapter extends RecyclerView.Adapter<CmoreUserItemAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> mList;

    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    private int focusPosition = 0;

    /**
     * -1 means no row is in the unfocused-selected state. While it is set, binding paints that row
     * unfocused-selected and the others unselected; rows keep the listener from their previous bind.
     */
    private int unfocusPosition = -1;

    /**
     * Initialize the Adapter with an empty dataset.
     * @param c The context used to inflate the rows.
     */
    public CmoreUserItemAdapter(Context c) {
        this.context = c;
        mList = new ArrayList<>();
        // Ids are plain positions (see getItemId), so an item's id changes when rows are inserted
        // or removed before it.
        setHasStableIds(true);
    }

    /** Replace the dataset and refresh the list */
    public void setDataSource (ArrayList<String> dataArgs){
        // The list is kept by reference, so later changes by the caller show after the next
        // notify.
        mList = dataArgs;
        notifyDataSetChanged();
    }


    /**
     * Rebinds every row. The row at position takes focus during that bind only while
     * unfocusPosition is -1.
     */
    public void setItemFocus(int position){
        focusPosition = position;
        notifyDataSetChanged();
    }
    public void setItemUnfocus(int position){
        unfocusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Create new ViewHolder (invoked by the layout manager)
     * @param parent   view group
     * @param viewType view type
     * @return ViewHolder the view holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_user_home_adapter_l, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     * @param holder _In_   view holder
     * @param position _In_ position
     * @param payloads _In_ paypload
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.myTextView.setText(mList.get(position));
        // The tag is the position at bind time and is not updated when rows move without a rebind.
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);

        if(unfocusPosition != -1) {
            if (position == unfocusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_user_select_unfocus_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_user_unselect_style);
            }
        }


        if(unfocusPosition == -1) {

            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_user_select_style);
                // Requesting focus inside bind moves focus to this row every time the list is
                // rebound.
                holder.itemView.requestFocus();
            }else{
                holder.itemView.setBackgroundResource(R.drawable.cmore_user_unselect_style);
            }

            // This replaces the ViewHolder's own focus listener set in its constructor. After such
            // a bind, ItemFocusChangeListener no longer fires for this row.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_user_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_user_unselect_style);
                    }
                }
            });
        }
    }

    /**
     * Return the total counts of items
     * @return int - count
     */
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Updating data (invoked by out of adapter)
     * @param position - position
     */
    void changeItem(int position) {
        // Marks position and the rows after it as changed, using the whole list size as the count.
        this.notifyItemRangeChanged(position, mList.size());
    }

    /**
     * Return content of a particular position
     * @param id - Index
     * @return String - string data
     */
    String getItem(int id) {
        return mList.get(id);
    }

    /**
     * Bind the event (invoked by outer code)
     * @param itemClickListener - listener
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener){ this.itemFocusChangeListener = itemFocusChangeListener;}
    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener){ this.itemOnKeyListener = itemOnKeyListener;}

    /**
     * Parent activity or the object will implement this interface to respond the event
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface ItemFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus ,int position);
    }
    public interface ItemOnKeyListener{
        void onKey(View view ,int keycode , KeyEvent event , int position);
    }

    /**
     * ViewHolder : Container of one row view
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener{
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_user_title);
            myTextView.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be NO_POSITION (-1) while an update is pending.
            if (mClickListener != null) mClickListener.onItemClick(v,  getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus and key events report the layout position, while clicks report the adapter
            // position.
            if(itemFocusChangeListener != null)itemFocusChangeListener.onFocusChange(v , hasFocus , getLayoutPosition());
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener != null)itemOnKeyListener.onKey(v , keyCode , event , getLayoutPosition());
            // Returning false leaves the key to default handling, so D-pad navigation still works
            // after the listener runs.
            return false;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Binding is done in the payload variant above
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {}

}

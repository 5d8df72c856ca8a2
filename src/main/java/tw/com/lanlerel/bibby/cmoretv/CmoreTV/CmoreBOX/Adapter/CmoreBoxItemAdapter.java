/*
 * Adapter that lists strings as focusable rows and has two display modes, chosen by
 * unfocusPosition. At -1 it is in normal mode: the row at focusPosition is highlighted and
 * requests focus, and later focus changes swap the backgrounds. Any other value holds that row:
 * every row becomes unfocusable and the held row gets its own background. Clicks, focus changes
 * and keys are forwarded through three listener interfaces together with the row position.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Adapter;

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

public class CmoreBoxItemAdapter extends RecyclerView.Adapter<CmoreBoxItemAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> mList;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private ItemClickListener mClickListener;
    /**
     * Row highlighted and given focus on rebind in normal mode.
     */
    private int focusPosition = 0;
    /**
     * -1 means normal mode; any other value is the held row.
     */
    private int unfocusPosition = -1;

    public CmoreBoxItemAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    public void setDataSource(ArrayList<String> mList) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show only
        // after another notify.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setItemFocus(int focusPosition) {
        this.focusPosition = focusPosition;
        notifyDataSetChanged();
    }

    public void setItemUnfocus(int unfocusPosition) {
        // Passing -1 returns to normal mode; every row rebinds, so focusability is reset on all of
        // them.
        this.unfocusPosition = unfocusPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_box_home_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position, @NonNull List<Object> payloads) {

        holder.myTextView.setText(mList.get(position));
        holder.itemView.setTag(position);

        if(unfocusPosition != -1) {
            // In held mode every row is unfocusable, so D-pad focus cannot move between rows.
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
        }

        // In held mode, rows other than the held one get the unselected background.
        if(unfocusPosition != -1 && position == unfocusPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_box_select_unfocus_style);
        } else if(unfocusPosition != -1) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_box_unselect_style);
        }
        if(unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_box_select_style);
                // Each rebind of the focus row asks for focus again, so notifyDataSetChanged moves
                // focus back to focusPosition.
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_box_unselect_style);
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_box_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_box_unselect_style);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    void changeItem(int position){
        // Marks rows from position onward as changed; the count passed is the whole list size, not
        // the number of rows after position.
        notifyItemRangeChanged(position, mList.size());
    }

    String getItem(int id) {
        return mList.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener){
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener){
        this.itemOnKeyListener = itemOnKeyListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not content, so a row at the same index keeps its id even when its
        // text changes.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener,View.OnKeyListener,View.OnClickListener{
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_box_title);
            myTextView.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; the listener gets that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null)
                itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null)
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key unconsumed, so the view's default key handling still
            // runs after the listener.
            return false;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        /**
         * post receives the key code and type the KeyEvent, as forwarded from onKey.
         */
        void onKey(View v, int post, KeyEvent type, int position);
    }
}

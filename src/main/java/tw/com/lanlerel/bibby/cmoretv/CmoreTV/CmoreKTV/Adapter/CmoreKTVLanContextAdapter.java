/*
 * Shows a list of plain text labels as focusable rows and reports clicks, focus changes and key
 * presses, with the row's position, to optional listeners. The focusPosition and unfocusPosition
 * fields choose the styling at each bind. With -1, the row at focusPosition is highlighted and
 * focused; with -2, every row stays unselected until it gains focus; any other value draws that
 * row with the unfocus style. setItemFocus and setItemUnfocus update those fields and rebind all
 * rows.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreKTVLanContextAdapter extends RecyclerView.Adapter<CmoreKTVLanContextAdapter.ViewHolder>{
    /**
     * The same list the caller passed in; it is empty until setDataSource, so nothing shows before
     * then.
     */
    private ArrayList<String> mList;
    private Context context;
    private int focusPosition = 0;
    /**
     * -1 is focus mode, -2 is a mode with no selected row, and a row index marks that row as
     * selected but not focused.
     */
    private int unfocusPosition = -1;

    public CmoreKTVLanContextAdapter(Context context){

        this.context = context;
        mList = new ArrayList<>();
        // Ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public void setDataSource(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Has a visible effect only in mode -1, where the rebind also moves focus to that row.
     */
    public void setItemFocus(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Passing -1 restores focus mode; -2 clears the selection but still restyles rows as they gain
     * and lose focus.
     */
    public void setItemUnfocus(int position) {
        unfocusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_ktv_lan_context_adapter_l, viewGroup,
                false);


        return new ViewHolder(view);
    }

    /**
     * Unlike the item adapter, binding happens in this two-argument overload, which RecyclerView
     * reaches through the default payload overload.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The text stays black as set in the ViewHolder; no spans are applied here.
        holder.textViewLanName.setText(mList.get(position));
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);

        // No position equals -2, so in -2 mode this branch only sets the unselected style.
        if(unfocusPosition != -1){
            // A row-index mode installs no focus listener, so a reused view keeps whichever
            // listener it last had, from an earlier bind or from the ViewHolder.
            if (position == unfocusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_unfocus_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
            }
        }
        if(unfocusPosition == -1) {
            if ( position == focusPosition) {

                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_style);
                // Requesting focus on rebind is how setItemFocus moves actual focus.
                holder.itemView.requestFocus();

            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
            }

            // This replaces the ViewHolder's focus listener, so it passes each change on to the
            // ViewHolder to keep itemFocusChangeListener called for this row.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    holder.onFocusChange(view, b);
                    if (b) {

                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
                    }
                }
            });
        }else if(unfocusPosition == -2){

            holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);

            // Unlike the -1 listener, this one does not forward to the ViewHolder, so
            // itemFocusChangeListener is not called for rows bound in -2 mode.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {

                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    void changeItem(int Item) {
        notifyItemRangeChanged(Item, mList.size());
    }

    public String getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside the list.
        return mList.get(id);
    }

    /**
     * Optional listeners, each checked for null before use.
     */
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent keyEvent, int position);
    }

    /**
     * Registers itself as the row's click, focus and key listener; bind may replace the focus
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener,
            View.OnKeyListener, View.OnClickListener {
        TextView textViewLanName;
        ViewHolder(View itemView) {
            super(itemView);
            textViewLanName = itemView.findViewById(R.id.textView_ktv_lan_name);

            textViewLanName.setTextColor(Color.BLACK);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Uses the layout position, so the reported index matches the row on screen even
                // while adapter changes are pending.
                mClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(view, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            }
            // Returning false lets the key go on to default handling, such as D-pad focus moves.
            return false;
        }
    }

    // allows clicks events to be caught
    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids stay distinct but follow slots, not labels.
        return position;
    }
}

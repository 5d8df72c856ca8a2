/*
 * Shows the small class titles in a RecyclerView, one focusable row per
 * CmoreThreeLayoutSmallClass. setDataSource supplies the rows, and each setter redraws every row.
 * Click and key events go from each ViewHolder to the outer listeners with the row's layout
 * position. At bind time, a focus listener that swaps the row background replaces the holder's own
 * focus listener.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreThreeLayoutContextAdapter extends RecyclerView.Adapter<CmoreThreeLayoutContextAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so the adapter shows no rows until setDataSource is called.
     */
    private ArrayList<CmoreThreeLayoutSmallClass> mList = new ArrayList<>();
    private Context context;
    private ItemClickListener mClickListener;
    private ItemOnKeyListener itemOnKeyListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private int focusPosition = 0;
    /**
     * While this is -1, each bind resets the row background and installs the background-swapping
     * focus listener.
     */
    private int unfocusPosition = -1;
    private int rowNum=1;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }

    public CmoreThreeLayoutContextAdapter(Context context) { this.context=context; }

    public void setRowNum(int rowNum) { this.rowNum=rowNum;notifyDataSetChanged(); }

    public void setDataSource(ArrayList<CmoreThreeLayoutSmallClass> mList) {
        // Keeps the caller's list object itself, so later changes the caller makes to it only show
        // after another notify.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setItemFocus(int pos){
        this.focusPosition= pos;
        notifyDataSetChanged();
    }

    public void setItemUnfocus(int pos){
        // Setting anything other than -1 makes later binds skip the background and listener block,
        // so a recycled row keeps whatever an earlier bind set on it.
        this.unfocusPosition= pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cmore_twolayout_context_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textViewTwoLayoutClassTitle.setText(mList.get(position).getSmallTitle());
        holder.itemView.setFocusable(true);
        if (unfocusPosition==-1){
            holder.itemView.setBackgroundResource(R.drawable.cmore_unselect_style);
            // A View holds only one OnFocusChangeListener, so this replaces the one set in the
            // ViewHolder constructor and itemFocusChangeListener is no longer told of focus
            // changes for this row.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    } else{
                        holder.itemView.setBackgroundResource(R.drawable.cmore_unselect_style);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView textViewTwoLayoutClassTitle;

        ViewHolder(View view) {
            super(view);
            textViewTwoLayoutClassTitle = view.findViewById(R.id.textView_twolayout_classTitle);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently laid out, which the listener
            // can pass to getItem.
            if (mClickListener != null) mClickListener.onItemClick(view, getLayoutPosition());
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
            // Returning false leaves the key event unconsumed, so the view's default handling,
            // such as focus movement, still runs after the listener.
            return false;
        }
    }

    void changeItem(int pos){
        notifyItemRangeChanged(pos, mList.size());
    }

    public CmoreThreeLayoutSmallClass getItem(int id) {
        // Throws IndexOutOfBoundsException for an index outside the current list.
        return mList.get(id);
    }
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
    public long getItemId(int position){
        // Ids are just positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }
}

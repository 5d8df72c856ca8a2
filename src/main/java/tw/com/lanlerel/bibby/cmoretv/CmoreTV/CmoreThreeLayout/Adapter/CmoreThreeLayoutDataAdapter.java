/*
 * Shows data items in a RecyclerView, one focusable row per CmoreThreeLayoutData. Each row shows
 * the name of the item's DJ and a logo loaded with Glide. Rows come from setDataSource, click and
 * key events reach the outer listeners with the row's layout position, and the bind-time focus
 * listener changes the row background.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutData;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreThreeLayoutDataAdapter extends RecyclerView.Adapter<CmoreThreeLayoutDataAdapter.ViewHolder> {

    /**
     * Starts empty, so no rows show until setDataSource is called.
     */
    private ArrayList<CmoreThreeLayoutData> mList = new ArrayList<>();
    private Context context;
    private ItemClickListener mClickListener;
    private ItemOnKeyListener itemOnKeyListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private int focusPosition = 0;
    /**
     * While this is -1, each bind resets the background and installs the background-swapping focus
     * listener.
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

    public CmoreThreeLayoutDataAdapter(Context context) { this.context=context; }

    public void setRowNum(int rowNum) { this.rowNum=rowNum;notifyDataSetChanged(); }

    public void setDataSource(ArrayList<CmoreThreeLayoutData> mList) {
        // Stores the caller's list object itself, so the caller's later edits only appear after
        // another notify.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setItemFocus(int pos){
        this.focusPosition= pos;
        notifyDataSetChanged();
    }

    public void setItemUnfocus(int pos){
        // Any value other than -1 makes binds skip the background and listener block, so a
        // recycled row keeps the state from an earlier bind.
        this.unfocusPosition= pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cmore_threelayout_data_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both the title and the logo come from the CmoreDJ returned by getdataDJData, not from
        // the item's own title.
        holder.textViewthreeLayoutClassTitle.setText(mList.get(position).getdataDJData().getDJname());
        // Glide ties the load to the image view's context and cancels any earlier load into the
        // same recycled ImageView. fitCenter scales the logo to fit inside the view while keeping
        // its aspect ratio.
        Glide.with(holder.imageViewthreeLayout.getContext())
                .load(mList.get(position).getdataDJData().getDJlogoURL())
                .fitCenter()
                .into(holder.imageViewthreeLayout);
        holder.itemView.setFocusable(true);
        if (unfocusPosition==-1){
            holder.itemView.setBackgroundResource(R.drawable.cmore_unselect_style);
            // This replaces the holder's own focus listener from the constructor, since a View
            // keeps only one, so itemFocusChangeListener is not called for rows bound here.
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
        TextView textViewthreeLayoutClassTitle;
        ImageView imageViewthreeLayout;

        ViewHolder(View view) {
            super(view);
            imageViewthreeLayout = view.findViewById(R.id.imageView_threelayout_data);
            textViewthreeLayoutClassTitle = view.findViewById(R.id.textView_threelayout_dataTitle);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the current layout position, which matches an index for getItem as long as
            // the list has not changed since the last layout.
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
            // Returns false so the key still goes on to default handling after the listener sees
            // it.
            return false;
        }
    }

    void changeItem(int pos){
        notifyItemRangeChanged(pos, mList.size());
    }

    public CmoreThreeLayoutData getItem(int id) {
        // Throws IndexOutOfBoundsException when id is outside the current list.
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
        // Returns the position as the id, so ids shift when rows are inserted or removed before a
        // given item.
        return position;
    }
}

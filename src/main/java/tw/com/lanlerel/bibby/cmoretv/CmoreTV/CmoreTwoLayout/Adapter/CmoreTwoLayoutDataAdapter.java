/*
 * Shows data items as rows of DJ name and logo image in a RecyclerView. It reports clicks, focus
 * changes and key presses back to the owner with the row's layout position. The owner supplies the
 * list through setDataSource and the listeners through the setters; each ViewHolder forwards its
 * view events to them. While unfocusPosition is -1, the default, each bind also swaps the row
 * background on focus.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Adapter;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutData;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreTwoLayoutDataAdapter  extends RecyclerView.Adapter<CmoreTwoLayoutDataAdapter.ViewHolder>{
    /**
     * Starts empty, so getItemCount is 0 before setDataSource is called.
     */
    private ArrayList<CmoreTwoLayoutData> mList = new ArrayList<>();
    private int focusPosition = 0;
    /**
     * -1 means no row is marked; onBindViewHolder checks only this sentinel.
     */
    private int unfocusPosition = -1;
    private ItemClickListener mClickListener;
    private int rowNum;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private Context context;

    public CmoreTwoLayoutDataAdapter(Context context) {
        rowNum = 1;
        this.context = context;
    }

    public void setRowNum(int recNumber){
        this.rowNum = recNumber;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and redraws every row; later edits to that list show
     * only after another notify call.
     */
    public void setDataSource(ArrayList<CmoreTwoLayoutData> itemClassList){
        mList = itemClassList;
        notifyDataSetChanged();
    }
    public void setItemFocus(int position){
        this.focusPosition = position;
        notifyDataSetChanged();
    }
    /**
     * Any value other than -1 stops onBindViewHolder from installing the focus-background listener
     * on rows bound afterwards.
     */
    public void setItemUnfocus(int position){
        this.unfocusPosition = position;
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_twolayout_data_adapter_l, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every item must carry DJ data, since both the name and the logo URL come from
        // getdataDJData.
        holder.textViewthreeLayoutClassTitle.setText(mList.get(position).getdataDJData().getDJname());
        // Glide loads the logo asynchronously, scaled with fitCenter and tied to the image view's
        // context.
        Glide.with(holder.imageViewthreeLayout.getContext())
                .load(mList.get(position).getdataDJData().getDJlogoURL())
                .fitCenter()
                .into(holder.imageViewthreeLayout);
        holder.itemView.setFocusable(true);
        if(unfocusPosition==-1){

            holder.itemView.setBackgroundResource(R.drawable.cmore_unselect_style);
            // This replaces the holder listener set in the ViewHolder constructor, so it calls
            // holder.onFocusChange itself to keep the outer listener informed.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_select_style);

                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_unselect_style);
                    }
                    holder.onFocusChange(v, hasFocus);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * The second argument is an item count, so this marks mList.size() items starting at position;
     * for example, position 2 with 5 items marks 5 items from index 2.
     */
    void changeItem(int position){
        notifyItemRangeChanged(position, mList.size());
    }
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        ImageView imageViewthreeLayout;
        TextView textViewthreeLayoutClassTitle;

        ViewHolder(View itemView) {
            super(itemView);
            imageViewthreeLayout = (ImageView) itemView.findViewById(R.id.imageView_threelayout_data);
            textViewthreeLayoutClassTitle = (TextView) itemView.findViewById(R.id.textView_threelayout_dataTitle);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getLayoutPosition gives the position as drawn, which can lag the adapter
                // position right after a data change.
                mClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {

                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());

            }
            // Returning false leaves the key unconsumed, so default focus movement still happens
            // after the listener runs.
            return false;
        }
    }
    // convenience method for getting data at click position
    public CmoreTwoLayoutData getItem(int id) {
        return mList.get(id);
    }
    // allows clicks events to be caught
    public void setOnClickListener(ItemClickListener itemClickListener) {

        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private, so only classes in this package can set the focus listener.
     */
    void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }
    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int position);
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }
    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position );
    }
    @Override
    public long getItemId(int id) {
        // The position itself serves as the item id.
        return id;
    }
}

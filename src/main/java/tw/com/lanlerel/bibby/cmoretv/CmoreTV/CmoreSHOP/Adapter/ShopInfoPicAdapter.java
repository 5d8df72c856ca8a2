/*
 * RecyclerView adapter that shows an array of image URLs, each in an ImageView from an inflated
 * layout, loaded by Picasso with both memory and network caching turned off. Every bind attaches
 * focus, click and long-click listeners that capture that bind's position. Focus draws a border
 * drawable, clicks go to an optional OnItemClickListener, and key events go to an optional
 * ItemOnKeyListener with the holder's current adapter position. setDataSource only swaps the array
 * reference, so the caller must call one of the adapter's notify methods before the list redraws.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import tw.com.lanlerel.bibby.cmoretv.R;

public class ShopInfoPicAdapter extends RecyclerView.Adapter<ShopInfoPicAdapter.ViewHolder> {
    private String[] ItemsData;
    /**
     * Set to the row that last gained focus; -1 until any row does.
     */
    int selectedPosition = -1;
    private ItemOnKeyListener itemOnKeyListener = null;
    //--OnItemClickListener
    private OnItemClickListener itemClickListener = null;

    /**
     * The array is kept by reference, and getItemCount reads its length, so a null array throws on
     * the first count.
     */
    public ShopInfoPicAdapter(String[] ItemData) {
        this.ItemsData = ItemData;
    }
    public void setDataSource(String[] ItemData) {
        this.ItemsData = ItemData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //LayoutInflater是用來找layout下xml佈局檔案
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.shopinfo_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        //會傳給ViewHolder 建構子
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A recycled holder may still have a load pending for its previous row, and cancelling it
        // keeps that old image from landing in this row.
        Picasso.with(viewHolder.info_img.getContext()).cancelRequest(viewHolder.info_img);
        // An empty string skips loading and clears the view; a null entry
        // throws here.
        if(!ItemsData[position].equals(""))
        {
            Picasso.with(viewHolder.info_img.getContext()).load(ItemsData[position]).networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.info_img);
        }
        else
        {
            viewHolder.info_img.setImageDrawable(null);
        }
        // Each bind makes the row unfocusable, so the focus border below shows only if something
        // else makes the view focusable again.
        viewHolder.itemView.setFocusable(false);
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    selectedPosition = position;
                    if(selectedPosition == position)
                        viewHolder.itemView.setBackgroundResource(R.drawable.border);
                    else
                        viewHolder.itemView.setBackground(null);
                }
                else
                {
                    viewHolder.itemView.setBackground(null);
                }
            }
        });
        // The captured position is the one from this bind; if items move without a rebind,
        // callbacks report the old index.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, position);
                }
                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return ItemsData.length;
    }

    /**
     * Inner, not static, so each holder can read the adapter's current itemOnKeyListener when a
     * key arrives.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener{
        public ImageView info_img;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            info_img = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
            itemView.setOnKeyListener(this);
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, and that value is passed on as is.
            if(itemOnKeyListener!=null){
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            }
            // Returning false leaves the key unconsumed, so default handling such as focus
            // movement still runs after the listener.
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view , int position);
        void onItemLongClick(View view , int position);
    }

    public interface ItemOnKeyListener{
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListeners)
    {
        this.itemClickListener = itemClickListeners;
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListeners)
    {
        this.itemOnKeyListener = itemOnKeyListeners;
    }
}

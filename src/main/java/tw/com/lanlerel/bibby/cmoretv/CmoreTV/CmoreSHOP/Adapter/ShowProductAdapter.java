/*
 * RecyclerView adapter that shows CmoreShowProduct items as images. Items whose data type is
 * "title_pic" or "title_mov" show a bundled drawable through Picasso; every other item loads its
 * picture URL through Glide with fitCenter. The adapter also keeps a focus target:
 * setFocusPosition stores a position and a flag, and when a URL item at that position binds while
 * the flag is set, its row requests focus. Focus border, click and long-click forwarding and key
 * forwarding follow the same pattern as the other adapters. The holder also consumes DPAD_RIGHT,
 * so focus cannot leave a row to the right by default navigation.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShowProduct;
import tw.com.lanlerel.bibby.cmoretv.R;

public class ShowProductAdapter extends RecyclerView.Adapter<ShowProductAdapter.ViewHolder> {
    private List<CmoreShowProduct> ItemsData;
    int selectedPosition = -1;
    /**
     * Defaults to row 1, but nothing is requested until changeFocus is set through
     * setFocusPosition.
     */
    int focusPosition = 1;
    /**
     * The flag is never cleared by the adapter, so while it stays true every rebind of
     * focusPosition, for example when scrolling back to it, requests focus again.
     */
    boolean changeFocus = false;
    private ItemOnKeyListener itemOnKeyListener = null;
    //--OnItemClickListener
    private OnItemClickListener itemClickListener = null;

    /**
     * The list is kept by reference; getItemCount calls size on it, so a null list throws.
     */
    public ShowProductAdapter(List<CmoreShowProduct>  ItemData) {
        this.ItemsData = ItemData;
    }
    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setDataSource(ArrayList<CmoreShowProduct>   ItemData) {
        this.ItemsData = ItemData;
    }
    public void setFocusPosition(int focusPosition , boolean changeFocus) {
        this.focusPosition = focusPosition;
        this.changeFocus = changeFocus;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //LayoutInflater是用來找layout下xml佈局檔案
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.showproduct_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        //會傳給ViewHolder 建構子
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // This clears any Picasso or Glide load left on the recycled view.
        Picasso.with(viewHolder.info_img.getContext()).cancelRequest(viewHolder.info_img);
        // Both loaders are cleared because a recycled view may have last been bound to a title row
        // (Picasso) or a URL row (Glide), and a late result from either would overwrite this row's
        // image.
        Glide.clear(viewHolder.info_img);
        if(!ItemsData.get(position).equals(""))
        {
            // If getdataType returns null, this equals call throws.
            if(ItemsData.get(position).getdataType().equals("title_pic")) {
                // The drawable is bundled, yet the same no-cache policies as remote loads are
                // applied.
                Picasso.with(viewHolder.info_img.getContext()).load(R.drawable.picture_pic).networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.info_img);
            }
            else if(ItemsData.get(position).getdataType().equals("title_mov")) {
                Picasso.with(viewHolder.info_img.getContext()).load(R.drawable.movie_pic).networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.info_img);
            }
            else {
                Glide.with(viewHolder.info_img.getContext()).load(ItemsData.get(position).getpictrueURL()).fitCenter().into(viewHolder.info_img);
                // For example, after setFocusPosition(3, true), binding a URL item at row 3 calls
                // requestFocus; a title item at row 3 never does, because this check sits only in
                // the URL branch.
                if(focusPosition == position)
                {
                    if(changeFocus) {
                        viewHolder.itemView.requestFocus();
                    }
                }

            }
        }
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // Records the row that last gained focus; -1 until any row does.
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
        // Each click reports the position captured at this bind, not the current adapter position.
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
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return ItemsData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener{
        public ImageView info_img;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            info_img = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
            itemView.setOnKeyListener(this);
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener!=null){
                // The listener runs before the return, so it also sees DPAD_RIGHT even though that
                // key is then consumed.
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            }
            // True only for DPAD_RIGHT, which stops default focus movement to the right; every
            // other key passes on to normal handling.
            return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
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

/*
 * Binds a list of Movie entries to RecyclerView cards, each showing an image and a title. Each
 * bind loads the picture through Picasso without caches and draws a border on the card while it
 * has focus. Click, long-click and key events go to optional listeners along with the item's
 * position. The list is held by reference, so changes to it appear only after the adapter is
 * notified.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    /**
     * Held by reference, and getItemCount reads its size directly.
     */
    private List<Movie> ItemsData;
    int selectedPosition = -1;
    private ItemOnKeyListener itemOnKeyListener = null;
    private OnItemClickListener itemClickListener = null;

    /**
     * Also acts as the key listener for its own card, so key presses are reported with the
     * holder's adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener {


        public TextView info_title;
        public TextView info_id;
        public ImageView info_img;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            info_img = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
            info_title = itemLayoutView.findViewById(R.id.item_title);
            info_id = itemLayoutView.findViewById(R.id.item_id);

            itemView.setOnKeyListener(this);

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returns false so the event continues to normal handling such as focus movement. The
            // position can be RecyclerView.NO_POSITION while a layout update is pending.
            if (itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            return false;
        }
    }

    // Constructor
    public ItemAdapter(List<Movie> ItemsData) {

        this.ItemsData = ItemsData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A recycled holder may still have a load pending for its earlier item. Cancelling it
        // stops that picture from landing on the new item.
        Picasso.with(holder.info_img.getContext()).cancelRequest(holder.info_img);

        // The card image URL must be non-null. An empty string skips loading and clears the
        // previous item's picture.
        if (!ItemsData.get(position).getCardImageUrl().equals("")) {
            // NO_CACHE on both policies skips the memory and disk cache lookups, so each bind
            // fetches the image again.
            Picasso.with(holder.info_img.getContext()).load(ItemsData.get(position).getCardImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.info_img);
        } else {
            holder.info_img.setImageDrawable(null);
        }

        holder.info_title.setText(this.ItemsData.get(position).getVideoTitle());

        // The listeners are replaced on every bind and capture that bind's position. The card
        // shows the border while focused and drops it when focus leaves.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedPosition = position;
                    if (selectedPosition == position) {
                        holder.itemView.setBackgroundResource(R.drawable.border);
                    } else {
                        holder.itemView.setBackground(null);
                    }
                } else {
                    holder.itemView.setBackground(null);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the index from the latest bind of this holder.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return ItemsData.size();
    }


    /**
     * Either listener may be left null, and its events are then ignored. Key events still pass on
     * to default handling.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void setOnKeyListener(ItemOnKeyListener kl) {
        itemOnKeyListener = kl;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int Position);
    }

}

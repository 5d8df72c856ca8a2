/*
 * Shows shop products in a RecyclerView, each row with a logo, name, remark and price. Binding
 * loads the logo through Picasso without caches, writes the price either plain or with a
 * struck-through original price ahead of the discount, and installs per-row focus, click and
 * long-click listeners that capture the bound position. Focus draws a border on the row, and
 * pressing down moves focus to the view with id subscribebt. Key events go to an optional listener
 * with the adapter position, clicks and long clicks to the optional OnItemClickListener.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * The given list reference is kept, and getItemCount reads its size directly, so it must not
     * be null.
     */
    private List<CmoreProduct> ItemsData ;
    /**
     * Set to the row that last gained focus; -1 until any row has had focus.
     */
    int selectedPosition = -1;
    private ProductAdapter.OnItemClickListener itemClickListener = null;
    private ProductAdapter.ItemOnKeyListener itemOnKeyListener = null;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener {

        public ImageView info_img;
        public TextView info_title;
        public TextView info_remark;
        public TextView info_price;

        public ViewHolder(View itemView) {
            super(itemView);

            info_img = itemView.findViewById(R.id.item_icon);
            info_title = itemView.findViewById(R.id.item_title);
            info_remark = itemView.findViewById(R.id.item_remark);
            info_price = itemView.findViewById(R.id.item_price);

            itemView.setOnKeyListener(this);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reports getAdapterPosition, which can be -1 during pending updates, and returns
            // false so default key handling such as focus moves still runs.
            if (itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            return false;
        }
    }

    public ProductAdapter(List<CmoreProduct> itemsData) {
        this.ItemsData = itemsData;
    }

    /**
     * Swaps the list without any notify call, so the RecyclerView keeps showing old rows until the
     * caller notifies it.
     */
    public void setDataSource(ArrayList<CmoreProduct> list) {
        this.ItemsData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmore_shop_product_adapter_l, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Cancels any load still pending for this recycled ImageView, so a slow image meant for an
        // earlier row cannot land on this one.
        Picasso.with(holder.info_img.getContext()).cancelRequest(holder.info_img);

        // A logo loads only when the text is neither empty nor the literal string null; otherwise
        // the image is cleared so a recycled row shows no stale logo. The target size is 1280 by
        // 1024 dp converted through Utils.convertDpToPixel, and both NO_CACHE policies make
        // Picasso skip its memory and disk caches, so every bind fetches again.
        if (!(ItemsData.get(position).getproductlogo().equals("")) && !(ItemsData.get(position).getproductlogo().equals("null")))
            Picasso.with(holder.info_img.getContext())
                    .load(ItemsData.get(position).getproductlogo())
                    .resize(Utils.convertDpToPixel(holder.info_img.getContext(), 1280), Utils.convertDpToPixel(holder.info_img.getContext(), 1024))//解析度固定
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.info_img);
        else
            holder.info_img.setImageDrawable(null);

        holder.info_title.setText(ItemsData.get(position).getproductname());
        holder.info_remark.setText(ItemsData.get(position).getproductremark());

        // An empty discount shows only the original price; otherwise both prices share one styled
        // string.
        if (ItemsData.get(position).getproductdiscountprice().equals("")) {
            holder.info_price.setText(ItemsData.get(position).getproductoriprice());
        } else {
            // The prefix is two characters, which is why every span ends at the original price's
            // length plus 2.
            SpannableString spanStr = new SpannableString("原價"+ItemsData.get(position).getproductoriprice()+ItemsData.get(position).getproductdiscountprice());

            // Example: original NT$500 (6 chars) and discount NT$399 give a 14-char text;
            // characters 0 to 8, the prefix plus NT$500, become 20 dp, gray, struck through and
            // normal weight, while NT$399 keeps the TextView's own style.
            spanStr.setSpan(new AbsoluteSizeSpan(20, true), 0, ItemsData.get(position).getproductoriprice().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StrikethroughSpan(), 0, ItemsData.get(position).getproductoriprice().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, ItemsData.get(position).getproductoriprice().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(Color.GRAY), 0, ItemsData.get(position).getproductoriprice().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.info_price.setText(spanStr);
        }

        //判斷焦點框框
        holder.itemView.setNextFocusDownId(R.id.subscribebt);
        // Installed on each bind, replacing the listener a recycled view had; gaining focus
        // records the row and draws the border drawable, losing focus removes any background.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    selectedPosition = position;
                    if(selectedPosition == position)
                        holder.itemView.setBackgroundResource(R.drawable.border);
                    else
                        holder.itemView.setBackground(null);
                } else {
                    holder.itemView.setBackground(null);
                }
            }
        });

        // position is the value captured at this bind, not looked up at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return ItemsData.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(final ProductAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);

    }

    public void setOnKeyListener(ProductAdapter.ItemOnKeyListener listener) {this.itemOnKeyListener = listener;}

}

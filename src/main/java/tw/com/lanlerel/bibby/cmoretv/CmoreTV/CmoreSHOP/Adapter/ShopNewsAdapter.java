/*
 * RecyclerView adapter that lists CmoreNews items as title, memo and date text views from an
 * inflated layout. It starts with an empty list, and setDataSource swaps in a new list reference
 * without notifying, so the caller must trigger a refresh. Each bound row is focusable and routes
 * D-pad focus: left always goes to the newsbt view, and up from the first row goes to the
 * newsRecyclerView view. Focus border, click and long-click forwarding and key forwarding work as
 * in ShopInfoPicAdapter, with the position captured at bind time.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreNews;
import tw.com.lanlerel.bibby.cmoretv.R;

public class ShopNewsAdapter extends RecyclerView.Adapter<ShopNewsAdapter.ViewHolder> {
    /**
     * The empty default makes getItemCount return 0 before any data is set; passing null to
     * setDataSource would make the next count throw.
     */
    private ArrayList<CmoreNews> ItemsData = new ArrayList<CmoreNews>();
    int selectedPosition = -1;
    private ItemOnKeyListener itemOnKeyListener = null;
    //--OnItemClickListener
    private OnItemClickListener itemClickListener = null;

    public ShopNewsAdapter() {
    }
    public void setDataSource(ArrayList<CmoreNews> ItemData) {
        this.ItemsData = ItemData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //LayoutInflater是用來找layout下xml佈局檔案
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.shopnews_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        //會傳給ViewHolder 建構子
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The list is read three times by position, so it must not change between notify and bind;
        // each getter's text goes into its own view.
        viewHolder.news_title.setText(ItemsData.get(position).getnewstitle());
        viewHolder.news_memo.setText(ItemsData.get(position).getnewsmemo());
        viewHolder.news_date.setText(ItemsData.get(position).getnewsdate());
        // Unlike the picture adapter, rows here take D-pad focus, which the focus routing and
        // border rely on.
        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setNextFocusLeftId(R.id.newsbt);//設定向左鍵強制跳回此按鈕
        // Views are recycled, so a holder last bound at row 0 would keep its upward target if
        // later rows did not reset it to View.NO_ID, which restores default up navigation.
        if(position == 0)
        {
            viewHolder.itemView.setNextFocusUpId(R.id.newsRecyclerView);
        }
        else
        {
            viewHolder.itemView.setNextFocusUpId(View.NO_ID);
        }
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // Records the focused row; -1 means no row has gained focus yet.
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
        // The listener is replaced on every bind so it always reports the position of this bind.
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
                // Consuming the long press keeps the click listener from firing as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return ItemsData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener{
        public TextView news_title;
        public TextView news_date;
        public TextView news_memo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            news_title = (TextView) itemLayoutView.findViewById(R.id.newstitle);
            news_date = (TextView) itemLayoutView.findViewById(R.id.newsdate);
            news_memo = (TextView) itemLayoutView.findViewById(R.id.newscontext);
            itemView.setOnKeyListener(this);
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(itemOnKeyListener!=null){
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            }
            // Returns false so default key handling, including the focus routing set above, still
            // runs after the listener.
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

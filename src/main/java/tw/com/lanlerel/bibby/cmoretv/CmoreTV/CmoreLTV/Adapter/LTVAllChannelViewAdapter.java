/*
 * Binds CmoreboxMovie channel entries to rows that show the channel's id and name, and highlights
 * the focused row. setChannelDatas stores the list and notifies the RecyclerView, so every visible
 * row rebinds. Each bind sets the texts, gives the row a fresh view id from generateViewId, and
 * installs a focus listener that swaps the background between the selection drawable and
 * transparent. The ViewHolder passes clicks and key presses to the registered listeners together
 * with the row position.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class LTVAllChannelViewAdapter extends RecyclerView.Adapter<LTVAllChannelViewAdapter.ViewHolder> {
    String userId;

    private final Context context;
    private ArrayList<CmoreboxMovie> channelDatas;

    private OnClickListener onClickListener;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    boolean focusStatus;
    private int focusPosition;

    public LTVAllChannelViewAdapter(Context context, int focusPosition, boolean focusStatus) {
        this.context = context;
        this.focusPosition = focusPosition;
        this.focusStatus = focusStatus;
    }

    public void setChannelDatas(ArrayList<CmoreboxMovie> channelDatas) {
        this.channelDatas = channelDatas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_ltv_adapter_l, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Concatenating with "" turns the id into its string form for display.
        holder.channelNum.setText("" + channelDatas.get(position).getId());
        holder.channelName.setText(channelDatas.get(position).getChannelname());
        // Every bind, including the rebind of a recycled row, gives the row a new id. A row's id
        // therefore changes over time and cannot be kept as a fixed reference.
        holder.itemView.setId(generateViewId());
        holder.itemView.setFocusable(true);
        holder.itemView.setFocusableInTouchMode(true);

        // Replaces the focus listener the ViewHolder set in its constructor. This one only
        // restyles the background and does not call itemFocusChangeListener.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_select_style);

                } else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return channelDatas.size();
    }


    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnKeyListener(ItemOnKeyListener listener) {
        this.itemOnKeyListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView channelNum, channelName;

        ViewHolder(View itemView) {
            super(itemView);
            channelNum = itemView.findViewById(R.id.textViewChannelNum);
            // The text colour is set once for each created holder, and binding never changes it.
            channelNum.setTextColor(Color.WHITE);
            channelName = itemView.findViewById(R.id.textViewChannelName);
            channelName.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) if the row's item is pending
                // removal.
                onClickListener.onClickListener(v, getAdapterPosition());
            }

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition(), channelName);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());

            }
            // The key is not consumed, so the D-pad still moves focus normally after the listener
            // runs.
            return false;
        }
    }

    public interface OnClickListener {
        void onClickListener(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        /**
         * The last argument is the row's channel-name TextView.
         */
        void onFocusChange(View view, Boolean focus, int position, TextView focusQualityButton);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    /**
     * One counter for the whole class, starting at 1 and shared by every instance. The other
     * adapters keep their own counters, so their ids can repeat these.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns the counter's current value and advances it with compareAndSet. If another thread
     * changed the counter between the read and the swap, the loop retries, so no two calls get the
     * same value until the counter wraps. Example: when the counter is at 0x00FFFFFF, the call
     * returns 0x00FFFFFF and the counter goes back to 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}

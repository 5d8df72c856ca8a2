/*
 * Binds CmoreboxMovie channel entries to rows that show id and name, and can move focus onto one
 * chosen row once. setFocusPosition and setFirstFocus arm that request; the next bind of the
 * matching position clears the flag and asks that row for focus. Each bind also links the first
 * row's upward focus to the button_selectnum view, gives the row a fresh id, and installs a
 * listener that toggles the selection background. Key presses reach the registered listener, and
 * left and right D-pad presses on a row are consumed.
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

public class LTVRecyclerViewAdapter extends RecyclerView.Adapter<LTVRecyclerViewAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<CmoreboxMovie> channelDatas;

    private OnClickListener onClickListener;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    boolean focusStatus;
    private int focusPosition;

    public LTVRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list without notifying the RecyclerView, so rows show it only after the caller
     * rebinds them.
     */
    public void setChannelDatas(ArrayList<CmoreboxMovie> channelDatas) {
        this.channelDatas = channelDatas;
    }

    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }


    public void setFirstFocus(boolean focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_ltv_adapter_l, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.channelNum.setText("" + channelDatas.get(position).getId());
        holder.channelName.setText(channelDatas.get(position).getChannelname());

        holder.itemView.setId(generateViewId());
        holder.itemView.setFocusable(true);
        holder.itemView.setFocusableInTouchMode(true);

        if (position == 0) {
            // Only row 0 sends upward focus to the button. Other rows are reset to NO_ID because a
            // recycled holder may still carry the button's id from an earlier bind at position 0.
            holder.itemView.setNextFocusUpId(R.id.button_selectnum);
        } else {
            holder.itemView.setNextFocusUpId(View.NO_ID);
        }

        // One-shot: focusStatus is cleared before the request, so there is at most one attempt per
        // setFirstFocus(true), and no retry if requestFocus returns false. Example: after
        // setFocusPosition(2) and setFirstFocus(true), row 2 takes focus on its next bind, and
        // later binds of row 2 leave focus alone.
        if (position == focusPosition && focusStatus) {
            focusStatus = false;
            // The listener below is attached only after this point, so on a newly created holder
            // nothing else restyles the row; the background is set here when focus is granted.
            if (holder.itemView.requestFocus()) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            }

        }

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
            // Left and right presses, both down and up, are consumed after the listener has seen
            // them, so focus does not move sideways out of a row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }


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
        void onFocusChange(View view, Boolean focus, int position, TextView focusQualityButton);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Uses the same wrapping compareAndSet scheme as the other adapters, but with this class's own
     * counter.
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

/*
 * Binds CmoreboxMovie channel entries to side-list rows that show id and name, and restyles a row
 * when it gains or loses focus. A focused row gets the selection background, white bold 22sp text
 * and a scrolling name. An unfocused row gets a transparent background, grey #CCCCCC normal 18sp
 * text and a name cut with an ellipsis. setFocusPosition arms a one-shot focus request and rebinds
 * every row, and the row bound at that position takes focus. Clicks and key presses go to the
 * registered listeners with the row's position.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class LTVSideAllChannelViewAdapter extends RecyclerView.Adapter<LTVSideAllChannelViewAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<CmoreboxMovie> channelDatas;

    private OnClickListener onClickListener;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    /**
     * Target row for the pending focus request; it is only read while setPosition is true.
     */
    int channelPosition = 0;
    /**
     * Stays true from setFocusPosition until the row at channelPosition is bound. If that row is
     * not bound right away, the flag waits until it is, for example when the row is scrolled into
     * view.
     */
    boolean setPosition = false;

    public LTVSideAllChannelViewAdapter(Context context) {
        this.context = context;
    }

    public void setChannelDatas(ArrayList<CmoreboxMovie> channelDatas) {
        this.channelDatas = channelDatas;
        notifyDataSetChanged();
    }

    public void setFocusPosition(int position) {
        this.channelPosition = position;
        this.setPosition = true;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_ltv_sidechannel_adapter_l, parent, false);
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

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Marquee scrolling runs only while the TextView is selected, so the name is
                    // selected here and deselected on focus loss.
                    holder.channelName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.channelName.setSelected(true);
                    holder.itemView.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    holder.channelNum.setTextColor(Color.WHITE);
                    holder.channelName.setTextColor(Color.WHITE);
                    // setTextSize(float) takes scaled pixels, so 22 and 18 follow the user's font
                    // scale.
                    holder.channelNum.setTextSize(22);
                    holder.channelName.setTextSize(22);
                    holder.channelNum.setTypeface(holder.channelNum.getTypeface(),Typeface.BOLD);
                    // The name takes the number's typeface, which the line above has just made
                    // bold.
                    holder.channelName.setTypeface(holder.channelNum.getTypeface(),Typeface.BOLD);
                } else {
                    holder.channelName.setEllipsize(TextUtils.TruncateAt.END);
                    holder.channelName.setSelected(false);
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    holder.channelNum.setTextColor(Color.parseColor("#CCCCCC"));
                    holder.channelName.setTextColor(Color.parseColor("#CCCCCC"));
                    holder.channelNum.setTextSize(18);
                    holder.channelName.setTextSize(18);
                    // Typeface.create with NORMAL derives a non-bold face from the current one.
                    // The name again copies the number's face, which is already normal by this
                    // point.
                    holder.channelNum.setTypeface(Typeface.create(holder.channelNum.getTypeface(),Typeface.NORMAL));
                    holder.channelName.setTypeface(Typeface.create(holder.channelNum.getTypeface(),Typeface.NORMAL));
                }
            }
        });

        // The focus listener is attached above, so the row is styled as focused at once. Example:
        // setFocusPosition(4) rebinds every row; row 4 requests focus, turns white and bold, and
        // the flag clears, so later binds of row 4 do not take focus again.
        if (channelPosition == position && setPosition) {
            holder.itemView.requestFocus();
            setPosition = false;
        }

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
            // Rows start in the unfocused grey, so they match the unfocused style before any focus
            // change.
            channelNum.setTextColor(Color.parseColor("#CCCCCC"));
            channelName = itemView.findViewById(R.id.textViewChannelName);

            channelName.setTextColor(Color.parseColor("#CCCCCC"));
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

            // The key is not consumed, so the D-pad still moves focus in every direction after the
            // listener runs.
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
     * Hands out view ids from 1 to 0x00FFFFFF in turn. The compareAndSet loop keeps concurrent
     * calls from receiving the same value before the counter wraps.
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

/*
 * Fills a list of icon-and-label rows from two parallel arrays and styles each row's focus state.
 * Every bind gives the row a fresh view id, points its focus-down at a fixed view, and installs a
 * focus listener that shows a translucent green highlight. Two user-status fields change how rows
 * are bound. A pending flag pulls focus once to the row whose label is the login literal. An empty
 * user id greys out the row whose label matches the HOME_CmBox string and makes it unfocusable.
 * Each ViewHolder forwards click, focus and key events to listeners registered by the host.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreSettingSortHomeAdapter extends RecyclerView.Adapter<CmoreSettingSortHomeAdapter.ViewHolder> {
    /**
     * Shared by all instances; starts at 1 and is advanced only by compare-and-set in
     * generateViewId.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private final Context context;
    private String[] mData;
    private int[] imageDatas;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private onClickListener onClickListener;
    private ItemOnKeyListener itemOnKeyListener;
    /**
     * An empty string means no user; each bind compares it before locking the HOME_CmBox row.
     */
    String userId = "";
    /**
     * A one-shot request: setUserStatus sets it, and it is cleared by the first bound row whose
     * label is the login literal.
     */
    boolean userStatus = false;

    /**
     * Both arrays are read with the same index, and mData alone sets the row count, so imageDatas
     * needs at least as many entries.
     */
    public void setItemData(int[] imageDatas, String[] mData) {
        this.imageDatas = imageDatas;
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setUserStatus(String userId, boolean userStatus) {
        this.userStatus = userStatus;
        this.userId = userId;
        notifyDataSetChanged();
    }

    public CmoreSettingSortHomeAdapter(Context context) {
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_home_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.myTextView.setText(mData[position]);
        holder.itemView.setTag(position);
        holder.myImageView.setBackgroundResource(imageDatas[position]);
        // Each bind draws a new id, so the same row gets a different id every time it is rebound.
        holder.itemView.setId(generateViewId());
        holder.itemView.setFocusable(true);
        holder.itemView.setNextFocusDownId(R.id.homeItemInfoTextview);
        holder.myTextView.setTextColor(Color.WHITE);
        // Replaces the focus listener set in the ViewHolder constructor, so for bound rows
        // itemFocusChangeListener is no longer reached.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
                } else {
                    holder.itemView.setBackgroundColor(0);
                }
            }
        });
        //CPU進入到setting頁面之後 個人頁面預設focus在"用戶登入"上
        if (userStatus && mData[position].equals("用戶登入")) {
            holder.itemView.requestFocus();
            // Clearing the flag stops later rebinds from taking focus again until setUserStatus
            // passes true.
            userStatus = false;
        }
        //未登入 我得三合一鎖起來
        if (userId.equals("") && mData[position].equals(context.getResources().getString(R.string.HOME_CmBox))) {
            // Each bind first resets the row to focusable with white text, so this greying lifts
            // once setUserStatus supplies a non-empty id.
            holder.itemView.setFocusable(false);
            holder.myTextView.setTextColor(Color.argb(255, 128, 128, 128));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ImageView myImageView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.cmoreHomeTextView);
            myTextView.setTextColor(Color.WHITE);
            myImageView = itemView.findViewById(R.id.cmoreHomeImageView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null)
                onClickListener.onClickListener(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (itemFocusChangeListener != null)
                itemFocusChangeListener.onFocusChange(v, hasFocus, getAdapterPosition(), myTextView);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null)
                itemOnKeyListener.onKey(v, keyCode, event, getAdapterPosition());
            return false;
        }
    }

    String getItem(int id) {
        return mData[id];
    }

    public void setOnClickListener(onClickListener OnClickListener) {
        this.onClickListener = OnClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.itemClickListener = OnItemClickListener;
    }

    public void setOnKeyListener(ItemOnKeyListener keyListener) {
        itemOnKeyListener = keyListener;
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position, TextView textView);
    }

    public interface onClickListener {
        void onClickListener(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    /**
     * Loops until its compare-and-set wins, so concurrent callers each get a distinct value. For
     * example, a counter at 5 returns 5 and stores 6, and a counter at 0x00FFFFFF returns that
     * value and stores 1.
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

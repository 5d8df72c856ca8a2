/*
 * Lists start-mode choices by CmoreHomeItem name and marks the one saved under STARTMODE in the
 * "sharedPreferences" store. Each bind reads that preference. The matching row requests focus, is
 * painted with the translucent green highlight, and is remembered in preselectedView. Other rows
 * lose the highlight unless they hold focus. When a different row later gains focus, its listener
 * clears the remembered row's highlight, so only one row looks selected.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreSettingStartAdapter extends RecyclerView.Adapter<CmoreSettingStartAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setItemData is called.
     */
    ArrayList<CmoreHomeItem> cmoreSettingStartItemArrayList = new ArrayList<>();
    String userId = "";
    boolean userStatus = false;
    private final Context context;
    private OnItemClickListener itemClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private onClickListener onClickListener;
    private ItemOnKeyListener itemOnKeyListener;
    /**
     * The row painted as selected from the saved preference; kept so its highlight can be removed
     * when focus lands elsewhere, then reset to null.
     */
    private View preselectedView;

    public CmoreSettingStartAdapter(Context context) {
        this.context = context;
    }

    public void setItemData(ArrayList<CmoreHomeItem> startItemArrayList) {
        this.cmoreSettingStartItemArrayList = startItemArrayList;
        notifyDataSetChanged();
    }

    public void setUserStatus(String userId, boolean userStatus) {
        this.userStatus = userStatus;
        this.userId = userId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_settingstart_adapter_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.myTextView.setText(cmoreSettingStartItemArrayList.get(position).getitemName());
        holder.itemView.setTag(position);
        holder.itemView.setFocusable(true);
        // Replaces the focus listener set in the ViewHolder constructor for this row.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
                    // This is needed when the saved row was painted without really getting focus,
                    // since then no focus-loss callback clears it. Comparing with v keeps a row
                    // from clearing its own highlight.
                    if (preselectedView != null && preselectedView != v) {
                        preselectedView.setBackgroundColor(0);
                        preselectedView = null;
                    }
                } else {
                    holder.itemView.setBackgroundColor(0);
                }
            }
        });
        // Read on every bind; a missing key yields "", which matches only an item with an empty
        // name.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        //與已儲存的STARTMODE相同的項目取得 Focus
        if (sharedPreferences.getString("STARTMODE", "").equals(cmoreSettingStartItemArrayList.get(position).getitemName())) {
            holder.itemView.requestFocus();
            // The highlight is set directly in case the focus request does not take effect, for
            // example while the row is not yet attached. Rows that do not match are cleared here
            // unless they hold focus.
            holder.itemView.setBackgroundResource(R.color.CmoreOTTSelectHalfTransGreen);
            preselectedView = holder.itemView;
        } else if (!holder.itemView.hasFocus()) {
            holder.itemView.setBackgroundColor(0);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return cmoreSettingStartItemArrayList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView1_setting_start);
            myTextView.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is NO_POSITION (-1) while the holder is being removed.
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
            // Returning false leaves the key unconsumed, so D-pad focus movement still happens.
            return false;
        }
    }

    /**
     * Returns the item's name rather than the item itself.
     */
    public String getItem(int id) {
        return cmoreSettingStartItemArrayList.get(id).getitemName();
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
}

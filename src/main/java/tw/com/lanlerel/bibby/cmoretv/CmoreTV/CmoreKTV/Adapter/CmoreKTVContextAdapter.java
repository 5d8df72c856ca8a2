/*
 * Shows CmoreKTV songs in a RecyclerView driven by focus and key navigation. Each row shows the
 * song title and singer, switches between three layouts depending on which text is empty, and
 * picks caption and vocal icons by comparing the entry's sub and style with string resources. The
 * adapter keeps an optional "unfocused but selected" row and a row width, and uses the width to
 * send right-key focus from the last item of each row to the play button. Each row's ViewHolder
 * forwards clicks, focus changes and key presses to the listeners set on the adapter, together
 * with the row's layout position. Every setter calls notifyDataSetChanged, so all visible rows are
 * bound again.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreKTVContextAdapter extends RecyclerView.Adapter<CmoreKTVContextAdapter.ViewHolder> {

    private int focusPosition = 0;
    /**
     * -1 means no row is marked. Otherwise that row gets the unfocus-select background, and the
     * focus-highlight listener is not installed.
     */
    private int unfocusPosition = -1;

    /**
     * Items per row. It must not be 0, or the modulo in onBindViewHolder throws
     * ArithmeticException.
     */
    private int rowNum = 1;

    private ArrayList<CmoreKTV> mList;
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private Context context;

    // data is passed into the constructor
    public CmoreKTVContextAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        // With getItemId returning the position, ids follow positions rather than the entries
        // themselves.
        setHasStableIds(true);
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show after the next
     * notify. The list must not be null, or getItemCount throws.
     */
    public void setDataSource(ArrayList<CmoreKTV> list) {
        mList = list;

        notifyDataSetChanged();
    }

    public void setItemFocus(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to clear the marked row.
     */
    public void setItemUnfocus(int position) {
        unfocusPosition = position;
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cmore_ktv_context_adapter_l, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textViewSongName.setText(mList.get(position).getKTVTitle());
        holder.textViewSingerName.setText(mList.get(position).getKTVSingerName());

        // An empty title hides it and lets the singer line take the whole height in larger text
        // without icons. An empty singer gives the title the whole height. When both are present,
        // the height is split 6:4. Heights are 0, so the weights alone size the parts.
        if (holder.textViewSongName.getText().equals("")) {
            holder.textViewSongName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
            holder.secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            holder.textViewSingerName.setTextSize(24);
            holder.imageViewCC.setVisibility(View.INVISIBLE);
            holder.imageViewVoice.setVisibility(View.INVISIBLE);
        } else if (holder.textViewSingerName.getText().equals("")) {
            holder.textViewSongName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            holder.secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
        } else {
            holder.textViewSongName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
            holder.secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));
            holder.textViewSongName.setTextSize(20);
            holder.textViewSingerName.setTextSize(14);
            holder.imageViewCC.setVisibility(View.VISIBLE);
            holder.imageViewVoice.setVisibility(View.VISIBLE);

            // Icons change only when both sub and style are non-null.
            if (mList.get(position).getKTVSub() != null && mList.get(position).getKTVStyle() != null) {
                // A sub equal to ktvcc or ktvboxcc picks that caption icon, and any other value
                // shows the no-caption icon.
                if (mList.get(position).getKTVSub().equals(context.getResources().getString(R.string.ktvcc))) {
                    holder.imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_cc_pic);
                } else if (mList.get(position).getKTVSub().equals(context.getResources().getString(R.string.ktvboxcc))) {
                    holder.imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_boxcc_pic);
                } else {
                    holder.imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_nocc_pic);
                }

                if (mList.get(position).getKTVStyle().equals(context.getResources().getString(R.string.ktvvoice))) {
                    holder.imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_voice_pic);
                } else {
                    holder.imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_novoice_pic);
                }
            }
        }


        // Tags the view with its position at bind time.
        holder.itemView.setTag(position);

        holder.itemView.setFocusable(true); //grab focus from other component

        // The marked row shows the unfocus-select background, and every other row shows the plain
        // one.
        if (unfocusPosition != -1 && position == unfocusPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_unfocus_style);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
        }

        // && binds tighter than ||. With rowNum 4 and 10 items, positions 3 and 7 match. With
        // rowNum 4 and 3 items, only position 2 matches.
        if (mList.size() >= rowNum && (position + 1) % rowNum == 0 || mList.size() < rowNum && position + 1 == mList.size()) {
            //last item of a row passes focus right to the play button
            holder.itemView.setNextFocusRightId(R.id.button_ktv_play);
        } else {
            holder.itemView.setNextFocusRightId(View.NO_ID);
        }

        // This replaces the holder's own focus listener from the constructor and passes each
        // change on to it, so itemFocusChangeListener is still called.
        if (unfocusPosition == -1) {
            // Only when no row is marked does each bind reset the background and attach the
            // listener that highlights the focused row.
            holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_context_unselect_style);
                    }
                    holder.onFocusChange(v, hasFocus);
                }
            });
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mList.size();
    }

    void changeItem(int position) {
        // Marks rows from position onward as changed, passing the full list size as the count.
        notifyItemRangeChanged(position, mList.size());
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        LinearLayout secondLinearLayout;
        TextView textViewSongName;
        TextView textViewSingerName;
        ImageView imageViewVoice;
        ImageView imageViewCC;

        /**
         * Looks up the row's views and registers the holder as its own click, focus and key
         * listener.
         */
        ViewHolder(View itemView) {
            super(itemView);

            secondLinearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_ktv_second);
            textViewSongName = itemView.findViewById(R.id.textView_ktv_song_name);
            textViewSingerName = itemView.findViewById(R.id.textView_ktv_singer_name);
            imageViewVoice = itemView.findViewById(R.id.imageView_ktv_voice);
            imageViewCC = itemView.findViewById(R.id.imageView_ktv_cc);
            textViewSongName.setTextColor(Color.BLACK);
            textViewSingerName.setTextColor(Color.BLACK);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position in the current layout, which can differ
            // from the adapter position while updates are pending.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getLayoutPosition());
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemFocusChangeListener != null)
                itemFocusChangeListener.onFocusChange(view, hasFocus, getLayoutPosition());
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Returns false so the key is not consumed and default focus movement still happens.
            if (itemOnKeyListener != null)
                itemOnKeyListener.onKey(view, keyCode, event, getLayoutPosition());

            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id is simply the position.
        return position;
    }

    // allows clicks events to be caught
    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private, so only classes in this package can set the focus listener.
     */
    void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }

    // convenience method for getting data at click position
    public CmoreKTV getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException.
        return mList.get(position);
    }
}

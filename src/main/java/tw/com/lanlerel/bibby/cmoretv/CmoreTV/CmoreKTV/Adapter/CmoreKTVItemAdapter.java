/*
 * Shows a list of text labels as focusable rows and reports clicks, focus changes and key presses
 * on each row, with the row's position, to optional listeners. The first character of each label
 * is made larger and bold. If the whole label equals one of a set of string resources, that
 * character also gets the resource's matching color. Two fields read by every bind decide the row
 * styling: while unfocusPosition is -1, the row at focusPosition gets the selected background and
 * requests focus; otherwise, the row at unfocusPosition gets a dimmed selection background.
 * setItemFocus and setItemUnfocus change those fields and rebind every row, so a caller returns to
 * focus mode by passing -1 to setItemUnfocus.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreKTVItemAdapter extends RecyclerView.Adapter<CmoreKTVItemAdapter.ViewHolder>{
    /**
     * Holds the caller's list itself, not a copy; it starts empty, so the item count is 0 until
     * setDataSource is called.
     */
    private ArrayList<String> mList;
    private Context context;
    /**
     * Row to highlight and focus while unfocusPosition is -1; starts at the first row.
     */
    private int focusPosition = 0;
    /**
     * -1 means focus mode; any other value marks the row drawn with the unfocus style, and a value
     * that matches no row leaves every row unselected.
     */
    private int unfocusPosition = -1;

    public CmoreKTVItemAdapter(Context context){

        this.context = context;
        mList = new ArrayList<>();
        // With stable ids on, RecyclerView uses getItemId, which returns the position, so a row's
        // id is tied to its slot.
        setHasStableIds(true);
    }

    /**
     * Keeps a reference to the given list and rebinds all rows; passing null would make
     * getItemCount throw.
     */
    public void setDataSource(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only while unfocusPosition is -1; the full rebind moves the selected background
     * and calls requestFocus on the new row.
     */
    public void setItemFocus(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Passing -1 returns to focus mode; passing a row index draws that row with the unfocus style
     * and the rest as unselected.
     */
    public void setItemUnfocus(int position) {
        unfocusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cmore_ktv_home_adapter_l, viewGroup,
                false);


        return new ViewHolder(view);
    }

    /**
     * RecyclerView calls this payload overload for every bind, so all the binding lives here;
     * payloads are ignored and each call rebuilds the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // The spans cover index 0 to 1, so every label needs at least one character or setSpan
        // throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString((mList.get(position)));
        // With dip set to true, 36 is read as density-independent pixels, so the first character's
        // size does not follow the TextView's own text size.
        spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The whole label is compared with each string resource in turn, and only the first match
        // colors the first character; a label that matches none keeps the black set in the
        // ViewHolder.
        if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemplay))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVPLAYStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemlist))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVLISTStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemnew))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVNEWStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemhot))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVHOTStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemsingr))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVSingrStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemsonglen))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVSongLenStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemlan))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVLANStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemman))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVMANStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemwoman))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVNAMEStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemmysonglist))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVBOOKStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemstring))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVSelectStringStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mList.get(position).equals(context.getResources().getString(R.string.ktvitemvoice))){
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CmoreKTVVOICEStytle)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.myTextView.setText(spannableString);
        // The tag is the position at bind time and is not updated if rows move without a rebind.
        holder.itemView.setTag(position);

        holder.itemView.setFocusable(true);

        // While unfocusPosition is set, that row gets the unfocus background and the others the
        // unselected one, and no new focus listener is installed.
        if(unfocusPosition != -1)
            if (position == unfocusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_select_unfocus_style);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_unselect_style);
            }
        if(unfocusPosition == -1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_select_style);
                // Requesting focus on each full rebind is how setItemFocus moves real focus and
                // not just the background.
                holder.itemView.requestFocus();

            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_unselect_style);
            }

            // A view holds one focus listener, so this replaces the ViewHolder's own. It passes
            // each change on to the ViewHolder, so itemFocusChangeListener is still called.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Forwarding first keeps the outside listener informed before the background
                    // is swapped.
                    holder.onFocusChange(view, b);
                    if (b) {
                        // Focus gain and loss restyle the row directly, so D-pad moves change
                        // backgrounds without a rebind.
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_ktv_unselect_style);

                    }
                }
            });
        }



    }
    /**
     * Stays empty because the payload overload above is overridden, and RecyclerView calls that
     * overload for each bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    void changeItem(int Item) {
        notifyItemRangeChanged(Item, mList.size());
    }

    /**
     * Throws IndexOutOfBoundsException for an id outside 0 to getItemCount() - 1.
     */
    String getItem(int id) {
        return mList.get(id);
    }

    /**
     * All three listeners are optional; each ViewHolder callback checks for null before calling.
     */
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View view, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View view, int keyCode, KeyEvent keyEvent, int position);
    }

    /**
     * One instance per row view; it registers itself as the row's click, focus and key listener,
     * and bind may later replace the focus listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener,
            View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_ktv_title);

            // Black is the base color for the whole label; only the first-character span from bind
            // overrides it.
            myTextView.setTextColor(Color.BLACK);
            // make the title square, as wide as the item is high
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes this run once, at the first layout;
                    // setLayoutParams asks for another layout, so a listener left attached would
                    // fire again on each pass.
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = itemView.getHeight();
                    // The new params only fit if the title's parent is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
                    myTextView.setLayoutParams(params);
                }

            });
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been
                // removed but layout has not caught up, so the click listener can receive -1.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(view, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {
                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            }
            // Returning false never consumes the key, so default handling, such as D-pad focus
            // moves, still runs after the listener.
            return false;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Package-private, unlike the other two setters, so only code in this package can register for
     * focus changes.
     */
    void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    @Override
    public long getItemId(int position) {
        // Using the position gives every row a distinct id, as stable ids require, but the id
        // follows the slot and not the label.
        return position;
    }
}

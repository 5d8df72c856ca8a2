/*
 * Lists sub-class titles in a RecyclerView with two display modes chosen by unfocusPosition. At
 * -1, rows are focusable, the row at focusPosition is highlighted and requests focus on bind, and
 * focus moves repaint the backgrounds. With any other value no row can take focus, and the row at
 * unfocusPosition keeps a distinct selected-but-unfocused look. Each ViewHolder forwards clicks,
 * focus changes and key events to listeners set by the owner.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class TwoLayoutRecyclerViewAdapter extends RecyclerView.Adapter<TwoLayoutRecyclerViewAdapter.ViewHolder> {
    private ArrayList<CmoreTwoLayoutSmallClass> mList = new ArrayList<>();
    /**
     * The row that is highlighted and given focus on bind while unfocusPosition is -1.
     */
    private int focusPosition = 0;
    /**
     * -1 selects focus mode; any other value selects the non-focusable mode and names the row to
     * mark.
     */
    private int unfocusPosition = -1;
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private Context context;


    public TwoLayoutRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(ArrayList<CmoreTwoLayoutSmallClass> itemClassList){
        mList = itemClassList;
        notifyDataSetChanged();
    }
    /**
     * Rebinds all rows, which makes the new row request focus if focus mode is on.
     */
    public void setItemFocus(int position){
        this.focusPosition = position;
        notifyDataSetChanged();
    }
    /**
     * Pass -1 to return to focus mode.
     */
    public void setItemUnfocus(int position){
        this.unfocusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cmore_twolayout_string_l, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.myTextView.setText(mList.get(position).getSmallTitle());
        // The tag carries the bound position, so code that holds only the view can read it.
        holder.itemView.setTag(position);
        // For example, with unfocusPosition 2 and four rows, no row is focusable, row 2 gets the
        // select-unfocus background and rows 0, 1 and 3 get the unselect one.
        if (unfocusPosition != -1 ){
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
        }
        if(unfocusPosition != -1 && position== unfocusPosition) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
        } else if(unfocusPosition != -1) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
        }
        if(unfocusPosition==-1){
            if(position==focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                // requestFocus runs during binding, so the row takes focus whenever it is bound,
                // such as after setItemFocus or setDataSource.
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            }
            // Replaces the holder listener set in the constructor, so it calls
            // holder.onFocusChange to keep the outer listener informed.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
                    }
                    holder.onFocusChange(v, hasFocus);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        TextView myTextView;

        ViewHolder(final View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.textView_vod_title);
            // White text is set once per holder, not on each bind.
            myTextView.setTextColor(Color.WHITE);
            // Waits for the first layout pass, when the row width is known, then makes the title
            // half that width tall; for example, width 300 gives height 150. The listener removes
            // itself first so it runs only once per holder.
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                    int ww=itemView.getWidth();
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , ww/2));
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);

        }

        @Override
        public void onClick(View view) {
            // Uses getAdapterPosition, while the focus and key callbacks pass getLayoutPosition.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusChangeListener != null) {
                itemFocusChangeListener.onFocusChange(v, hasFocus, getLayoutPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) {

                itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());

            }
            // Returning false leaves the key unconsumed, so default focus navigation still runs.
            return false;
        }
    }
    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {

        this.mClickListener = itemClickListener;
    }
    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {

        this.itemFocusChangeListener = itemFocusChangeListener;
    }
    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int position);
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int position);
    }
}

/*
 * RecyclerView adapter that shows strings as rows and highlights one of them. The mode depends on
 * unfocusPosition. At -1, rows are focusable, the row at focusPosition gets the selected
 * background and requests focus, and a bound focus listener swaps backgrounds as focus moves. At
 * any other value, every row is unfocusable and only the row at unfocusPosition gets the unfocus
 * background. setItemFocus and setItemUnfocus set a position and redraw every row. Click, focus
 * and key events go to listeners set by the caller.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.R;

public class VODSelectMovieAdapter extends RecyclerView.Adapter<VODSelectMovieAdapter.ViewHolder>{
    /**
     * setDataSource keeps the caller's list itself, so later edits to that list show after the
     * next notify.
     */
    private ArrayList<String> mList= new ArrayList<>();
    private ItemClickListener mClickListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private Context context;
    /**
     * The first row is highlighted by default.
     */
    private int focusPosition = 0;
    /**
     * -1 selects focus mode; setItemUnfocus(-1) returns to it.
     */
    private int unfocusPosition = -1;
    private ItemOnKeyListener itemOnKeyListener;
    public VODSelectMovieAdapter(Context context) {
        this.context = context;
    }
    public void setDataSource(ArrayList<String> data) {
        this.mList = data;
        notifyDataSetChanged();
    }
    public void setItemFocus(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }
    public void setItemUnfocus(int position) {
        unfocusPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmore_vod_string_l, parent, false);
        return  new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Logs each bind at warn level, with the position as the tag.
        Log.w(""+position,mList.get(position));
        holder.myTextView.setText(mList.get(position));
        // Stores the row's position on its view.
        holder.itemView.setTag(position);

        // Rows can take focus only in focus mode.
        if(unfocusPosition!=-1)
            holder.itemView.setFocusable(false);
        else
            holder.itemView.setFocusable(true);

        // Only the matching row gets the unfocus background. Other rows get the unselected one in
        // this mode.
        if(unfocusPosition!=-1 && position==unfocusPosition)
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
        else if(unfocusPosition!=-1)
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
        // In focus mode the row at focusPosition requests focus on each bind. For example, after
        // setItemFocus(3) the redraw moves focus to row 3 once it is bound.
        if(unfocusPosition==-1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                holder.itemView.requestFocus();
            } else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            }
            // Replaces the ViewHolder's own focus listener set in the constructor, and passes each
            // change on to it so itemFocusChangeListener is still called.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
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
    public class ViewHolder extends  RecyclerView.ViewHolder implements  View.OnFocusChangeListener , View.OnKeyListener, View.OnClickListener {
        TextView myTextView;
        ViewHolder(final View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.textView_vod_title);
            myTextView.setTextColor(Color.WHITE);
            // Once laid out, make the title's height half of the item's width
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
                public void onGlobalLayout() {
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int itemWidth = itemView.getWidth();
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth/2));
                }
            });
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }
        @Override
        public void onClick(View view) {
            // Reports the adapter position, which can be RecyclerView.NO_POSITION while changes
            // are pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Reports the layout position.
            if (itemFocusChangeListener !=null) itemFocusChangeListener.onFocusChange(v ,hasFocus,getLayoutPosition());
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (itemOnKeyListener != null) itemOnKeyListener.onKey(v, keyCode, event, getLayoutPosition());
            // Returning false leaves the key to the row's default handling.
            return false;
        }
    }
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
    public interface ItemFocusChangeListener{
        void onFocusChange(View view, Boolean hasFocus, int position);
    }
    public interface ItemOnKeyListener{
        void onKey(View view, int keyCode, KeyEvent event, int position);
    }
}

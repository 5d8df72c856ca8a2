/*
 * Shows a list of category titles from CmoreThreeLayoutBigClass items and reports clicks, focus
 * changes and key presses back to the caller with the row's position. Two fields decide how rows
 * are drawn. While unfocusPosition is -1, every row is focusable, the row at focusPosition is
 * highlighted and asks for focus, and focus moves recolor rows. Once unfocusPosition holds a
 * position, no row can take focus and that row keeps a selected-but-unfocused background. Each
 * setter rebinds the whole list so the new state shows at once.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutBigClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class ThreeLayoutRecyclerViewAdapter extends RecyclerView.Adapter<ThreeLayoutRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private ArrayList<CmoreThreeLayoutBigClass> mList;
    /**
     * Row that is highlighted and given focus on bind while unfocusPosition is -1; it starts at
     * the first row.
     */
    private int focusPosition=0;
    /**
     * -1 means normal focus handling; any other value freezes focus, and only setItemUnfocus(-1)
     * returns to normal mode.
     */
    private int unfocusPosition=-1;

    public  ThreeLayoutRecyclerViewAdapter(Context context) {
        mList=new ArrayList<CmoreThreeLayoutBigClass>();
        this.context=context;
    }

    /**
     * The list is kept by reference, so later changes to it appear only after another notify call.
     */
    public void setDataSource(ArrayList<CmoreThreeLayoutBigClass> list){
        mList=list;
        this.notifyDataSetChanged();
    }

    public void setItemFocus(int position){
        this.focusPosition=position;
        this.notifyDataSetChanged();
    }
    public void setItemUnfocus(int position){
        this.unfocusPosition=position;
        this.notifyDataSetChanged();
    }
    // inflates the row layout from xml when needed
    @Override
    public  ThreeLayoutRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        view = inflater.inflate(R.layout.cmore_threelayout_string_l, parent, false);

        ThreeLayoutRecyclerViewAdapter.ViewHolder viewHolder = new ThreeLayoutRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder( ThreeLayoutRecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.myTextView.setText(mList.get(position).getBigTitle());
        // The tag holds the bound position, so code that has only the view can read which row it
        // is.
        holder.itemView.setTag(position);
        // In frozen mode no row is focusable, which keeps key focus out of this list.
        if(this.unfocusPosition !=-1) {
            holder.itemView.setFocusable(false);
        }
        else {
            holder.itemView.setFocusable(true);
        }
        if(this.unfocusPosition !=-1 && position==this.unfocusPosition){
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
        }
        else if (this.unfocusPosition != -1) {
            holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
        }
        if (this.unfocusPosition ==-1) {
            if (position == focusPosition) {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                // Because every setter rebinds the list, each refresh moves focus back to the
                // focusPosition row if it is bound.
                holder.itemView.requestFocus();
            }
            else {
                holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
            }
            // Set on every bind in normal mode; it recolors the row as focus enters or leaves it.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        holder.itemView.setBackgroundResource(R.drawable.cmore_vod_select_style);
                    }
                    else
                    {
                        holder.itemView.setBackgroundResource(R.drawable.cmore_vod_unselect_style);
                    }
                }
            });
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
       return mList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener,View.OnClickListener  {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.textView_vod_title);
            myTextView.setTextColor(0xffffffff);

            // One-shot layout listener: after the first layout it removes itself and sets the
            // title height to half the row's width, so a 300 px wide row gives a 150 px tall
            // title.
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = itemView.getWidth();
                            myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/2));

                        }
                    });

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View view) {
          // getAdapterPosition can be NO_POSITION (-1) while the list is being updated, and the
          // listener receives that value as it is.
          if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (itemFocusChangeListener!=null){
                itemFocusChangeListener.onFocusChange(v,hasFocus, getLayoutPosition());
            }

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (itemOnKeyListener!=null){
                itemOnKeyListener.onKey(v,keyCode,event, getLayoutPosition());
            }

            // Returning false leaves the key unconsumed, so normal navigation still runs after the
            // listener.
            return false;
        }
    }


    private ItemFocusChangeListener itemFocusChangeListener;

    public interface ItemFocusChangeListener {
        void onFocusChange(View view,Boolean hasFocus,int position);
    }

    public void setFocusChangeListener(ItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }

    private ItemOnKeyListener itemOnKeyListener;


    public interface ItemOnKeyListener {
        void onKey(View view,int keyCode,KeyEvent event,int position);
    }

    public void setOnKeyListener(ItemOnKeyListener listener) {
        this.itemOnKeyListener = listener;
    }



    private ItemClickListener mClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}

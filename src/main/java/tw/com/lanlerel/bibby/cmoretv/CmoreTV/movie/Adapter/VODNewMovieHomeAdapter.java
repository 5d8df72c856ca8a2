/*
 * Shows a list of strings as text rows that are highlighted by index rather than by view focus,
 * and passes clicks, focus changes and key presses on to listeners set from outside. setItemFocus
 * stores the highlighted index and rebinds only that row. onBindViewHolder then paints that row
 * black and every other row it binds dark grey through a shared CmoreShapeModel. Each holder also
 * sizes its title to half the row's width once its first layout is done.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.Adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreShapeModel;
import tw.com.lanlerel.bibby.cmoretv.R;

public class VODNewMovieHomeAdapter extends RecyclerView.Adapter<VODNewMovieHomeAdapter.ViewHolder> {

    private ItemClickListener mClickListener;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ItemFocusChangeListener itemFocusChangeListener;
    private ItemOnKeyListener itemOnKeyListener;
    private Context context;

    private int focusPosition = 0;
    private int unfocusPosition = -1;

    /**
     * Index of the highlighted row, read at each bind; starting at 0 highlights the first row.
     */
    private int foucsIndex = 0;
    private int unFocusIndex = -1;

    private ArrayList<String> mList = new ArrayList<>();
    CmoreShapeModel cmoreShapeModel = new CmoreShapeModel();
    public VODNewMovieHomeAdapter(Context context) {

        this.context = context;
    }

    public void setDataSource(ArrayList<String> data) {

        // Kept by reference; every row is rebound, and the highlight stays on foucsIndex.
        mList = data;
        notifyDataSetChanged();
    }

    public void setItemFocus(int position) {

        // Only the new row is rebound, so the previously highlighted row keeps its black
        // background until it is rebound too, for example through setItemunFocus. Example: moving
        // the highlight from 2 to 3 takes setItemFocus(3) and setItemunFocus(2), and row 2 turns
        // grey only if foucsIndex has left it by the time it binds.
        this.foucsIndex = position;
        notifyItemChanged(position);
    }
    public void setItemunFocus(int position){

        this.unFocusIndex = position;
        notifyItemChanged(position);
    }
    public void setItemUnfocus(int position) {

        this.unfocusPosition = position;
        notifyItemChanged(position);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmore_vod_string_l, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Logs each bind at warning level, with the position as tag and the row text as message.
        Log.w(position+"",mList.get(position));

        holder.myTextView.setText(mList.get(position));
        holder.itemView.setTag(position);
        // Rows cannot take focus, so the background comes from foucsIndex alone. The if/else below
        // leaves black on that row and dark grey on every other row, whatever the unFocusIndex
        // check set first.
        holder.itemView.setFocusable(false);

        //unfoucs
        if(this.unFocusIndex == position){
            holder.itemView.setBackground(setBackgroundStyle(position,false).setDrawable());
        }

        //foucs
        if(this.foucsIndex == position){
            holder.itemView.setBackground(setBackgroundStyle(position,true).setDrawable());
        }else{
            holder.itemView.setBackground(setBackgroundStyle(position,false).setDrawable()) ;
        }
    }
    //ui
    private CmoreShapeModel setBackgroundStyle(int position,boolean isFocus){
        // Black #000000 marks the highlight and dark grey #333333 the rest. The same model is
        // recoloured and returned on each call, so its drawable must be built before the next
        // call.
        if(isFocus){
            cmoreShapeModel.setFillColor(Color.parseColor("#000000"));
            cmoreShapeModel.setStrokeColor(Color.parseColor("#000000"));
        }else{
            cmoreShapeModel.setFillColor(Color.parseColor("#333333"));
            cmoreShapeModel.setStrokeColor(Color.parseColor("#333333"));
        }
        return cmoreShapeModel;
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {

        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);

            myTextView = itemView.findViewById(R.id.textView_vod_title);
            myTextView.setTextColor(Color.WHITE);
            // Runs after the first layout and removes itself, so it fires once per holder.
            // Example: a row 300 px wide gets a title 150 px tall spanning the full width, and a
            // reused holder keeps the height from that first layout.
            myTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    myTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int itemViewWidth = itemView.getWidth();
                    myTextView.setLayoutParams(new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, itemViewWidth / 2));
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        //Item click listener
        @Override
        public void onClick(View view) {
            // Clicks report the adapter position; the focus and key callbacks report the layout
            // position.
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
            // Keys are never consumed here, so default handling always follows the listener.
            return false;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setFocusChangeListener(ItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public interface ItemFocusChangeListener {
        void onFocusChange(View v, Boolean hasFocus, int layoutPosition);
    }

    public void setOnKeyListener(ItemOnKeyListener itemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener;
    }

    public interface ItemOnKeyListener {
        void onKey(View v, int keyCode, KeyEvent event, int layoutPosition);
    }
}

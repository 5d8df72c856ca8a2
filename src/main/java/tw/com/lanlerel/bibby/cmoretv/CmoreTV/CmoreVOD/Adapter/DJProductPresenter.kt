/*
 * Presents each CmoreboxMovie as a Leanback card showing an image, a title and a remark.
 * onCreateViewHolder inflates product_layout and wraps it in the inner ViewHolder, which looks up
 * the card's child views once and registers itself as the view's key listener. onBindViewHolder
 * then fills those views from the bound item and attaches focus handling. Key events go to the
 * ItemOnKeyListener set through setOnKeyListener, which ViewHolder reads from the outer field at
 * event time.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter

import androidx.leanback.widget.Presenter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import tw.com.lanlerel.bibby.cmoretv.R
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie

class DJProductPresenter(//List Data
private var ItemsData: List<CmoreboxMovie>?) : Presenter() {

    //設定項目監聽
    private var itemClickListener: OnItemClickListener? = null

    //設定項目監聽
    private var itemOnKeyListener: ItemOnKeyListener? = null

    //目標節點
    internal var selectedPosition = -1

    /**
     * Inflates with attachToRoot false because the row container adds the card view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.product_layout, parent, false)

        // Builds the inner class so each holder can reach the outer itemOnKeyListener field.
        return this.ViewHolder(view)
    }

    /**
     * Both casts throw ClassCastException unless dataItem is a CmoreboxMovie and viewHolder came
     * from onCreateViewHolder.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, dataItem: Any) {
        val item = dataItem as CmoreboxMovie
        val holder = viewHolder as ViewHolder

        // Cancels any load still pending for this recycled ImageView, so an earlier item's image
        // cannot land on the new card.
        Picasso.with(holder.info_img.getContext()).cancelRequest(holder.info_img)
        // A null or empty URL skips loading, and the ImageView keeps its current content.
        if (item.getCardImageUrl() != null && item.getCardImageUrl() != "") {
            // The two NO_CACHE policies skip the memory cache and the HTTP cache lookups, so each
            // bind fetches the image from the network again.
            Picasso.with(holder.info_img.getContext()).load(item.getCardImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.info_img)
        }
        holder.info_title.setText(item.getChannelname())
        holder.info_remark.setText(item.getSmallClass())
        // Pressing down from any card moves focus to the view with id subscribebt.
        holder.view.setNextFocusDownId(R.id.subscribebt)

        // A View keeps only one focus listener, so setting it on every bind replaces the earlier
        // one. Losing focus clears the background completely, including any background set in the
        // layout.
        holder.view.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.view.setBackgroundResource(R.drawable.border)
                }else{
                    holder.view.setBackground(null)
                }
            }
        })
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is read but not notified
                val listener = itemClickListener
            }
        })
        holder.view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The listener is read but not notified
                val listener = itemClickListener
                return true
            }
        })


    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    inner class ViewHolder(v: View) : Presenter.ViewHolder(v), View.OnKeyListener {

        var info_img: ImageView
        var info_title: TextView
        var info_remark: TextView
        var info_price: TextView

        var a: Int
            get() = 0
            set(a) {}

        init {

            info_img = view.findViewById<View>(R.id.item_icon) as ImageView
            info_title = view.findViewById<View>(R.id.item_title) as TextView
            info_remark = view.findViewById<View>(R.id.item_remark) as TextView
            info_price = view.findViewById<View>(R.id.item_price) as TextView
            view.setOnKeyListener(this)

        }

        /**
         * Returns false even after notifying, so the event still gets default handling such as
         * focus movement.
         */
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (itemOnKeyListener != null) {
                itemOnKeyListener!!.onKey(v, keyCode, event)
            }

            return false
        }
    }

    //陣列設定
    fun setDataSource(list: ArrayList<CmoreboxMovie>) {
        ItemsData = list

    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * May be called before or after holders exist, because each key event reads this field when it
     * arrives.
     */
    fun setOnKeyListener(itemOnKeyListener: ItemOnKeyListener) {
        this.itemOnKeyListener = itemOnKeyListener
    }

    //設定按鍵Listener
    interface OnItemClickListener {

        fun onItemClick(view: View, item: Any)

        fun onItemLongClick(view: View, item: Any)

    }

    //設定按鍵Listener
    interface ItemOnKeyListener {
        /**
         * Returns Unit, so the callback cannot consume the event.
         */
        fun onKey(v: View, keyCode: Int, event: KeyEvent)
    }
}

/*
 * Leanback presenter that shows each item as a fixed 200 by 200 TextView with white, centered
 * text. The view's background switches between two color resources as it gains and loses focus.
 * Binding accepts either a JSONObject, whose text is read under a key taken from a string
 * resource, or a plain String. Any other item type leaves whatever text the recycled view already
 * had.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter;

import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class SHOPStringPresenter extends Presenter {
    /**
     * Both sizes go straight into ViewGroup.LayoutParams, so they are pixels, not dp.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView view = new TextView(parent.getContext());

        //item大小
        view.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        //是可以被選取動作
        view.setFocusable(true);
        // Focus must be possible in both D-pad and touch mode, or the focus listener below would
        // never switch the highlight color.
        view.setFocusableInTouchMode(true);
        //設定item開頭背景顏色
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        //設定item字顏色
        view.setTextColor(Color.WHITE);
        //設定字置中
        view.setGravity(Gravity.CENTER);
        //設置item監聽事件 onFocusChange=轉換焦點狀態的影
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The listener uses the outer view and parent captured at creation, so it keeps
            // working when the holder is rebound to other items.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.CmoreSHOPStytle));
                }
                else
                {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });



        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        
       if(item instanceof JSONObject) {
           JSONObject m = (JSONObject) item;
           // The JSON key comes from a string resource; if the object lacks that key, the error is
           // printed and the text is cleared.
           try {
               ((TextView) viewHolder.view).setText(m.getString(
                       viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
           } catch (JSONException e) {
               e.printStackTrace();
               ((TextView) viewHolder.view).setText("");
           }
       }
        else if(item instanceof String)
       {
           ((TextView) viewHolder.view).setText((String)item);
       }
    }

    /**
     * Binding only sets text and no per-item resources are started, so there is nothing to release
     * here.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}

/*
 * Renders each card in a leanback row as a plain 200×200 TextView that shows one line of text. The
 * text comes from the bound item, which can be a JSONObject, a CmoreShopClass or a String. Focus
 * changes switch the card's background colour so that the selected card stands out on a TV remote.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter;

import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class VODStringPresenter extends Presenter {

    /**
     * ViewGroup.LayoutParams takes raw pixels, so these sizes do not scale with screen density.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView view = new TextView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
        view.setLayoutParams(lp);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Focus handling is set on the view itself, so it works for every card without the
        // presenter tracking any state.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.CmoreVODStytle));
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {
        // Only these three item types set text; any other type leaves the text that a recycled
        // view last showed.
        if(item instanceof JSONObject){
            JSONObject PAASClass = (JSONObject) item;
            // The JSON key is not fixed in code; it is read from the string resource PAASNAME, so
            // that resource must match the field name in the data.
            try {
                ((TextView) viewHolder.view).setText(PAASClass.getString(viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
            } catch (JSONException e) {
                ((TextView) viewHolder.view).setText("");
                // If the key is missing, the card shows empty text instead of old text from a
                // recycled view.
                e.printStackTrace();
            }
        }else if(item instanceof CmoreShopClass){
            CmoreShopClass ShopClass = (CmoreShopClass) item;
            ((TextView) viewHolder.view).setText(ShopClass.getShopClassName());
        }else if(item instanceof String){
            ((TextView) viewHolder.view).setText((String) item);
        }

    }

    @Override
    public void onUnbindViewHolder(final ViewHolder viewHolder) {
    }
}

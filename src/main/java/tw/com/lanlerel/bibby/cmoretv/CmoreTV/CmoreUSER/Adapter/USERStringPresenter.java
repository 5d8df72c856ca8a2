/*
 * Presents each item as a fixed-size focusable TextView card with white centered text whose
 * background switches color on focus. Binding shows a JSONObject's value under the PAASNAME
 * resource key, or a String as given.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.Adapter;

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

public class USERStringPresenter extends Presenter {
    /**
     * These are raw pixels, since ViewGroup.LayoutParams takes pixel values, and they are not
     * scaled for screen density.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setBackgroundColor(
                ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Swaps to the CmoreUSERStytle color when focused and back to the item_backgroung color
        // otherwise.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    view.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.CmoreUSERStytle));
                }else{
                    view.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A JSONObject without the PAASNAME key shows empty text; an item of another type leaves
        // the text from the previous bind.
        if(item instanceof JSONObject){
            JSONObject obj = ((JSONObject)item);
            // The key comes from the PAASNAME resource, the same key DatabaseLoadCmoreUSERProcess
            // uses inside the PAASINFO JSON it stores.
            try {
                ((TextView) viewHolder.view).setText(obj.getString(viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
            } catch (JSONException e) {
                e.printStackTrace();
                ((TextView) viewHolder.view).setText("");
            }
        }else if(item instanceof String){
            ((TextView) viewHolder.view).setText((String) item);
        }

    }

    /**
     * Nothing is cleared here, so a recycled card keeps its text until the next bind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // no op
    }
}

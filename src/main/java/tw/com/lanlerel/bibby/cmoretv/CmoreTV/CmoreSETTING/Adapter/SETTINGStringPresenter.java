/*
 * Presents plain text tiles. Each holder is a fixed-size, focusable TextView with centered white
 * text whose background switches between two resource colors as it gains or loses focus. Binding
 * fills it from either a JSONObject field or a String.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.Adapter;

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

public class SETTINGStringPresenter  extends Presenter {

    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView textView = new TextView(parent.getContext());
        // The size is in pixels, 200 by 200, with no dp conversion.
        textView.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        textView.setFocusable(true);
        // Also focusable in touch mode, so the focus listener below runs for touch input as well
        // as key navigation.
        textView.setFocusableInTouchMode(true);
        textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Focus alone drives the highlight, so this listener is the only thing that changes the
        // tile's background color.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.CmoreSETTINGStytle));
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });

        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A JSONObject shows the value under the key named by PAASNAME. If that key is missing,
        // the stack trace is printed and the text is cleared. Strings are shown as they are.
        if(item instanceof JSONObject){
            JSONObject json = (JSONObject) item;
            try {
                ((TextView) viewHolder.view).setText(json.getString(viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
            } catch (JSONException e) {
                e.printStackTrace();
                ((TextView) viewHolder.view).setText("");
            }
        }else if(item instanceof String){
            ((TextView) viewHolder.view).setText((String) item);
        }
    }

    /**
     * Nothing is loaded asynchronously, so there is nothing to release. Old text stays until the
     * next bind, and an item that is neither a JSONObject nor a String leaves it unchanged.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}

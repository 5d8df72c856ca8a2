/*
 * Renders each item as a fixed-size text tile with white centered text that is reachable by focus
 * in both key and touch modes. A per-tile focus listener swaps the background between two color
 * resources. Binding takes a title from a JSONObject or a String.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.Adapter;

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

public class APPStringPresenter extends Presenter {
    /**
     * These sizes go straight into LayoutParams, so they are pixels rather than dp.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setBackgroundColor(
                ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Each tile gets its own listener, which captures parent so it can resolve the colors on
        // each focus change.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    textView.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.CmoreSETTINGStytle));
                } else {
                    textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The title is read from the JSON key named by the PAASNAME resource. If that key is
        // missing the error is logged and the text is cleared. Items of any other type leave the
        // text unchanged.
        if(item instanceof JSONObject){
            JSONObject mItem = (JSONObject) item;
            try {
                ((TextView) viewHolder.view).setText(mItem.getString(viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
            } catch (JSONException e) {
                e.printStackTrace();
                ((TextView) viewHolder.view).setText("");
            }
        }else if(item instanceof String){
            ((TextView) viewHolder.view).setText((String)item);
        }
    }

    /**
     * Tiles hold only text, so there is nothing to release here.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // no op
    }
}

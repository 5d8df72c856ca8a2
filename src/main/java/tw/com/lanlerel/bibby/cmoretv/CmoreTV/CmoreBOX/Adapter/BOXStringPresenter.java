/*
 * Shows strings or JSON objects as fixed-size, centred white text tiles. A tile's background
 * switches to the highlight colour while it has focus and back to the item colour when it loses
 * it.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Adapter;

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

public class BOXStringPresenter extends Presenter {
    /**
     * Tile size in raw pixels, used directly as the layout params, not converted from dp.
     */
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView view = new TextView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
        view.setLayoutParams(lp);
        // Focusable in touch mode as well, so the tile can take focus and show the highlight even
        // without D-pad input.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));

        view.setTextColor(Color.WHITE);

        view.setGravity(Gravity.CENTER);

        // The listener captures parent and resolves the colour on every focus change, not once
        // when the holder is created.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View hasFocus, boolean focused) {
                if(focused) {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.CmoreBOXStytle));
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if(item instanceof JSONObject) {
            // The text is read from the key named by the PAASNAME string resource. If that key is
            // missing, the exception is logged and the text is cleared. Items that are neither
            // JSONObject nor String leave the recycled view's previous text.
            JSONObject jsonObject = (JSONObject) item;
            try {
                ((TextView) viewHolder.view).setText(jsonObject.getString(viewHolder.view.getContext().getResources().getString(R.string.PAASNAME)));
            } catch (JSONException e) {
                e.printStackTrace();
                ((TextView) viewHolder.view).setText("");
            }
        } else if (item instanceof String) {
            ((TextView) viewHolder.view).setText((String) item);
        }
    }

    /**
     * Nothing to release: the tile holds only text and the focus listener set at creation.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}

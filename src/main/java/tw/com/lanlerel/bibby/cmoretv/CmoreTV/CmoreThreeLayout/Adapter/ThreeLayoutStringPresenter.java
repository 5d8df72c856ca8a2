/*
 * Renders second-level titles as plain 200 by 200 pixel text cards for a leanback row. Focus
 * switches a card between the item_backgroung and CmoreVODStytle colors. Binding shows the small
 * title of a CmoreThreeLayoutSmallClass or a String as it is, and any other item keeps the
 * previous text.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Adapter;

import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class ThreeLayoutStringPresenter extends Presenter {

    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 200;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final TextView view = new TextView(parent.getContext());
        // Layout params are in pixels, so the card's physical size varies with screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));
        view.setFocusable(true);
        // Unlike the image cards, these cards take focus in touch mode too.
        view.setFocusableInTouchMode(true);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.CmoreVODStytle));
                }
                else {
                    view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.item_backgroung));
                }

            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if(item instanceof CmoreThreeLayoutSmallClass){
            CmoreThreeLayoutSmallClass ctlsc= (CmoreThreeLayoutSmallClass) item;
            ((TextView) viewHolder.view).setText(ctlsc.getSmallTitle());
        }
        else if (item instanceof String) {
            ((TextView) viewHolder.view).setText((String) item);
        }
    }

    /**
     * Nothing to release, since the card holds only text, which the next bind of a title or String
     * overwrites.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}

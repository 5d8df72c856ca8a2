/*
 * Sets a title by casting the given view to a ViewGroup, taking its second child as a TextView,
 * and setting its size to 38 scaled pixels and its text; any other view structure throws.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentTitleSize {
    TextView titleTextView;
    Context context;

    public FragmentTitleSize() {
    }

    public void setFragmentTitleSize(View view, String text){
        ViewGroup viewGroup = (ViewGroup) view;
        titleTextView = (TextView) viewGroup.getChildAt(1);
        titleTextView.setTextSize(38);
        titleTextView.setText(text);
    }
}

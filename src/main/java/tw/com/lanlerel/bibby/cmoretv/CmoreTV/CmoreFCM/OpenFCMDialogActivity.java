/*
 * Shows a pushed message in a dialog layout with OK and Cancel buttons, reading the message from
 * the JSON text placed in the JASON extra. OK opens the payload's url with an ACTION_VIEW intent
 * when one was read and then closes the dialog, while Cancel just closes it. Both buttons swap
 * background drawables as focus moves, so the focused button is highlighted.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class OpenFCMDialogActivity extends Activity {

    LinearLayout linearlayoutAll;
    /**
     * Stays null unless the payload's url is read in onCreate, and the OK handler checks it before
     * opening a link.
     */
    String url;

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because onCreate attaches this listener only to the two buttons.
            Button button = (Button) v;

            switch (button.getId()) {

                case R.id.button_webrtcdia_ok:
                    if (url != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    // Runs whether or not a link was opened, so OK always closes the dialog.
                    finish();
                break;
                case R.id.button_webrtcdia_cancel:
                    finish();
                break;
            }
        }
    };

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_unselect_style);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_webrtc_calldia_l);

        String JASON = getIntent().getStringExtra("JASON");
        // Starts empty so that a missing or unparsable extra still leaves an object to read. In
        // that case msg shows blank, and getString for url throws, which keeps url null.
        JSONObject jsonObject = new JSONObject();
        try {
            if (JASON != null) jsonObject = new JSONObject(JASON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView context = findViewById(R.id.textView_webrtcdia_context);
        Button button_ok = findViewById(R.id.button_webrtcdia_ok);
        Button button_cancel = findViewById(R.id.button_webrtcdia_cancel);

        button_ok.setOnFocusChangeListener(onFocusChangeListener);
        button_cancel.setOnFocusChangeListener(onFocusChangeListener);
        button_ok.setOnClickListener(onClickListener);
        button_cancel.setOnClickListener(onClickListener);

        try {
            // A missing "msg" shows an empty text, and "url" is still read. The text is padded
            // with two line breaks on each side.
            context.setText("\n\n" + jsonObject.optString("msg") + "\n\n");
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

/*
 * Shows a two-button prompt built from a JSON payload. showWebRTCDialog posts to the main looper,
 * closes any dialog this object still holds, inflates the layout, sets the message from "msg" and
 * stores "url". OK opens that url with an ACTION_VIEW intent and closes the dialog, while cancel
 * only closes it. The url and alertDialog fields are shared between showWebRTCDialog and the click
 * listener, so OK uses the url read most recently.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM.Model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class WebRTCDialog {
    Context context;
    String url;
    AlertDialog alertDialog;


    /**
     * Swaps the button background as D-pad focus moves so the focused button stands out. Both
     * buttons share this listener.
     */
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


    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id matches no case and does nothing.
            switch (((Button) v).getId()) {
                case R.id.button_webrtcdia_cancel:
                    if (alertDialog != null)
                        alertDialog.cancel();
                    break;
                case R.id.button_webrtcdia_ok:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uses the url stored by the latest showWebRTCDialog call that read one.
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    if (alertDialog != null)
                        alertDialog.cancel();
                    break;
            }
        }
    };

    public WebRTCDialog(Context context) {
        this.context = context;
    }

    public void showWebRTCDialog(final JSONObject data) {
        // Posting to the main looper lets callers on any thread use this method, because the views
        // and the dialog are then built on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Closing the earlier dialog first keeps only the newest prompt on screen before
                // the field is overwritten.
                if (alertDialog != null)
                    alertDialog.cancel();
                LayoutInflater factory = LayoutInflater.from(context);
                View dialogView = factory.inflate(R.layout.cmore_webrtc_calldia_l, null, false);
                TextView message = (TextView) dialogView.findViewById(R.id.textView_webrtcdia_context);
                Button ok = (Button) dialogView.findViewById(R.id.button_webrtcdia_ok);
                Button no = (Button) dialogView.findViewById(R.id.button_webrtcdia_cancel);

                ok.setOnFocusChangeListener(onFocusChangeListener);
                no.setOnFocusChangeListener(onFocusChangeListener);
                ok.setOnClickListener(onClickListener);
                no.setOnClickListener(onClickListener);

                // A missing "msg" shows an empty text. If "url" is missing, url keeps its previous
                // value.
                try {
                    message.setText("\n\n" + data.optString("msg") + "\n\n");
                    url = data.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog is shown before its window attributes are changed, so the window
                // exists when getWindow is read.
                alertDialog = new AlertDialog.Builder(context).setView(dialogView).show();
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                params.dimAmount = 0.0f;
                alertDialog.getWindow().setWindowAnimations(R.style.ltvSideChannelDiaAnim);
                alertDialog.getWindow().setAttributes(params);
                // A colour with zero alpha makes the window background transparent, so only the
                // inflated layout draws.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
            }
        });
    }
}

/*
 * Shows a modal dialog holding two QR codes, each with its own text, built from one inflated
 * layout and sized to a fixed share of the screen. setDialog cancels any dialog it showed before,
 * fills the views, shows the new dialog, then sizes its window. A release of the back or escape
 * key is forwarded to the BackCallBack in the backCallBack field, so that field has to be assigned
 * before such a key arrives.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DialogDoubleQRCodeSetData {
    Context context;
    AlertDialog alertDialog;
    BackCallBack backCallBack;

    public DialogDoubleQRCodeSetData(Context context){
        this.context = context;
    }

    /**
     * Touches views and shows a dialog directly, without posting to a handler, so it has to run on
     * the main thread. Calling it again on the same instance replaces the dialog rather than
     * stacking a second one, because the earlier one is cancelled first.
     */
    public void setDialog(String title , String content , String openContent , String startContent , String qrText , String openQrText){
       if(alertDialog != null){
           alertDialog.cancel();
       }

       View view = LayoutInflater.from(context).inflate(R.layout.cmore_start_showdoubledia_l , null ,false);
       TextView textView_start_dia_title = (TextView) view.findViewById(R.id.textView_start_dia_title);
       TextView textView_start_dia_context = (TextView) view.findViewById(R.id.textView_start_dia_context);
       TextView textView_open_context = (TextView) view.findViewById(R.id.textView_start_open_context);

       ImageView imageView_start_dia_qrcode = (ImageView) view.findViewById(R.id.imageView_start_dia_qrcode);
       ImageView imageView_start_open_qrcode = (ImageView) view.findViewById(R.id.imageView_start_open_qrcode);

       GetQRCodeImage getQRCodeImage = new GetQRCodeImage();
       imageView_start_dia_qrcode.setImageBitmap(getQRCodeImage.getQRcodeImage(qrText));
       imageView_start_open_qrcode.setImageBitmap(getQRCodeImage.getQRcodeImage(openQrText));

       TextView textView_syb_log = (TextView)view.findViewById(R.id.textView_start_context);


       textView_start_dia_title.setText(title);
       textView_start_dia_context.setText(content);
       textView_open_context.setText(openContent);
       textView_syb_log.setText(startContent);

        // Dialog takes 70% of the screen in each direction
        int forWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        // For a 1920 by 1080 display this gives 1344 by 756 pixels; the cast truncates any
        // fraction.
        int forHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);

       AlertDialog.Builder ar = new AlertDialog.Builder(context).setView(view);

       alertDialog = ar.show();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    switch (keyCode) {


                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BACK:
                            // Only key release is handled, so one press calls Action once;
                            // returning false below still lets the dialog's default back handling
                            // run.
                            backCallBack.Action();
                            break;

                    }
                }
                return false;
            }
            });

        // Applied after show(), so the size is set on the window of the dialog now on screen.
        alertDialog.getWindow().setLayout(forWidth, forHeight);
    }

    public interface BackCallBack{
        void Action();
    }


}

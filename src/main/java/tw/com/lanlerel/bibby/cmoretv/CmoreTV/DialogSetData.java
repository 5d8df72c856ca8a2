/*
 * Shows a dialog with a title, a text and one QR code made from a given string, replacing any
 * dialog this instance showed before. setDialog posts the work to the main looper so it can be
 * called from any thread, and it makes the window background transparent so only the inflated
 * layout is drawn.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DialogSetData {
    Context context;
    AlertDialog alertDialog;

    public DialogSetData(Context context){
        this.context = context;
    }

    public void setDialog(String titleStr , String contextStr , String urlstr){
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if(alertDialog != null){
                    alertDialog.cancel();
                }

                View view = LayoutInflater.from(context).inflate(R.layout.cmore_start_showdia_l , null ,false);
                TextView textView_start_dia_title = (TextView) view.findViewById(R.id.textView_start_dia_title);
                TextView textView_start_dia_context = (TextView) view.findViewById(R.id.textView_start_dia_context);

                ImageView imageView_start_dia_qrcode = (ImageView) view.findViewById(R.id.imageView_start_dia_qrcode);

                GetQRCodeImage getQRCodeImage = new GetQRCodeImage();
                // The QR bitmap is requested inside the posted task, so it runs on the main thread
                // along with the view setup.
                imageView_start_dia_qrcode.setImageBitmap(getQRCodeImage.getQRcodeImage(urlstr));

                textView_start_dia_title.setText(titleStr);
                textView_start_dia_context.setText(contextStr);

                alertDialog = new AlertDialog.Builder(context).setView(view).show();

                // ColorDrawable(0) is fully transparent and replaces the default dialog frame; it
                // is set after show() so the shown window receives it.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        });
    }
}

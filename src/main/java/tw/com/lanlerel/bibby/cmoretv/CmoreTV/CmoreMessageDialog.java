/*
 * Builds and shows a new AlertDialog on each setMessageDialog call. The user's choice is reported
 * as an index to the CallBackListener given at construction.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one or two buttons. The first button reports check(0), the second
 * check(1); closing it with Back reports check(-1).
 */
public class CmoreMessageDialog {
    Context context;
    CallBackListener callBackListener;

    public CmoreMessageDialog(Context context, CallBackListener callBackListener) {
        this.context = context;
        this.callBackListener = callBackListener;
    }

    /**
     * buttonText needs at least one entry, and two when buttonCount is over 1, or the array index
     * fails. A count above 2 still shows only two buttons.
     */
    public void setMessageDialog(String title, String message, int buttonCount, String[] buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callBackListener.check(0);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callBackListener.check(-1);
                    }
                });
        // With buttonCount of 1 or less only the positive button exists, so check(1) cannot be
        // reported.
        if (buttonCount > 1) {
            builder.setNegativeButton(buttonText[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callBackListener.check(1);
                }
            });
        }
        builder.show();
    }

    public interface CallBackListener {
        void check(int option);
    }
}

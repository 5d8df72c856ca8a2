/*
 * Shows toasts for the given context, at a fixed position once setToastPosition has been called.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts, at the position set by setToastPosition when one was set.
 */
public class ToastSetData {
    Context context;
    /**
     * A gravity of -1 means no position has been set, so toasts keep the default placement;
     * passing -1 to setToastPosition restores that.
     */
    int gravity = -1, xOffset, yOffset;

    public ToastSetData(Context context) {
        this.context = context;
    }

    public void setToastPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public void setToast(String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}

/*
 * Keeps a pointer position in x and y, moves it by a fixed step for each start command, and
 * redraws a dot overlay at that spot. A tap is dispatched as a gesture at the current point. The
 * overlay is created when the system connects the service and removed in onDestroy. Commands can
 * arrive before the overlay exists, because show and tap both skip their work while the pointer
 * view is null.
 */
package tw.com.lanlerel.bibby.cmoretv.other;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * A mouse pointer for web pages driven by the remote (website/ShowWeb). Each start carries "op", a
 * key code: 119 (w) up, 115 (s) down, 97 (a) left, 100 (d) right move the pointer one step, and 32
 * (space) taps where it is. The pointer is a dot drawn over the screen once the service is turned
 * on in the system's accessibility settings; only then can it tap.
 */
public class MouseAccessibilityService extends AccessibilityService {
    /**
     * Pixels moved per key press, on either axis.
     */
    private static final int STEP = 20;

    /**
     * x of -1 means no position has been set yet; the first start command places the pointer at
     * the centre of the screen.
     */
    private int x = -1, y;
    private View pointer;
    private WindowManager.LayoutParams pointerParams;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setStroke(3, Color.WHITE);
        pointer = new View(this);
        pointer.setBackground(dot);
        // A 24 by 24 pixel window that is neither focusable nor touchable, so remote keys and the
        // dispatched taps reach the page beneath it.
        pointerParams = new WindowManager.LayoutParams(24, 24, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y place the dot's top-left corner, and that corner is the
        // point tap uses.
        pointerParams.gravity = Gravity.TOP | Gravity.LEFT;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(pointer, pointerParams);
        // Draws nothing if no command has arrived yet, because x is still -1.
        show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The screen size is read on every command, and the bounds below clamp against it.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (x < 0) {
            // 從畫面中央開始
            x = width / 2;
            y = height / 2;
        }
        // A null intent or a missing "op" gives 0, which matches no case, so the pointer is only
        // placed or redrawn.
        switch (intent == null ? 0 : intent.getIntExtra("op", 0)) {
            case 119:
                // Clamped at the top edge: with y at 10, moving up gives max(0, -10), which is 0.
                y = Math.max(0, y - STEP);
                break;
            case 115:
                // Clamped at the bottom edge: with height 1080 and y at 1075, moving down gives
                // min(1079, 1095), which is 1079.
                y = Math.min(height - 1, y + STEP);
                break;
            case 97:
                x = Math.max(0, x - STEP);
                break;
            case 100:
                x = Math.min(width - 1, x + STEP);
                break;
            case 32:
                tap();
                break;
        }
        show();
        // The system does not restart the service after it is killed.
        return START_NOT_STICKY;
    }

    private void show() {
        if (pointer != null && x >= 0) {
            pointerParams.x = x;
            pointerParams.y = y;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(pointer, pointerParams);
        }
    }

    private void tap() {
        // dispatchGesture needs API 24 or later; on older systems, and before the overlay exists,
        // a tap does nothing.
        if (pointer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Path path = new Path();
            path.moveTo(x, y);
            // A single-point stroke that starts at 0 ms and lasts 50 ms acts as a tap at the
            // pointer.
            dispatchGesture(new GestureDescription.Builder()
                    .addStroke(new GestureDescription.StrokeDescription(path, 0, 50)).build(), null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlay only if onServiceConnected added it, and clears the reference so
        // show and tap stop using it.
        if (pointer != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(pointer);
            pointer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}

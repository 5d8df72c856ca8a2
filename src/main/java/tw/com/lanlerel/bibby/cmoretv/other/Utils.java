package tw.com.lanlerel.bibby.cmoretv.other;

import android.content.Context;

/**
 * Small helpers for the presenters and players: card sizes in pixels and play times as text.
 */
public class Utils {

    /**
     * dp to pixels on this screen, rounded: 250 dp at density 2.0 gives 500.
     */
    public static int convertDpToPixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 75000 gives "01:15", 3725000 gives
     * "1:02:05".
     */
    public static String getDurationBreakdown(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}

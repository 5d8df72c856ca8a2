/*
 * Checks that CustomCountDownTimer's pause freezes the remaining time and that resume counts on
 * from it, driving the main looper's clock with Robolectric's ShadowLooper so no real time passes.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The login screen's count-down: a pause keeps the remaining time, which resume counts on from. */
@RunWith(RobolectricTestRunner.class)
public class CustomCountDownTimerTest {

    @Test
    public void pauseKeepsTheRemainingTime() {
        List<Long> ticks = new ArrayList<>();
        // A one-element array lets the anonymous timer write the finish time that the test reads
        // afterwards.
        long[] finishedAt = {0};
        CustomCountDownTimer timer = new CustomCountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishedAt[0] = SystemClock.elapsedRealtime();
            }
        }.start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // In 3000 of looper time, ticks arrive at 10000, 9000, 8000 and 7000 (the start tick plus
        // one per second), so pause keeps 7000; 60 more seconds must add no tick and no finish.
        main.idleFor(Duration.ofMillis(3000));
        timer.pause();
        main.idleFor(Duration.ofSeconds(60));
        assertEquals(4, ticks.size());
        assertEquals(0, finishedAt[0]);

        long resumedAt = SystemClock.elapsedRealtime();
        // Two resumes in a row must not run two countdowns: the list gains one 7000 tick and then
        // one tick per second down to 1000.
        timer.resume();
        timer.resume(); // the dialog's key listener resumes on key down and key up
        main.idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(10000L, 9000L, 8000L, 7000L, 7000L, 6000L, 5000L, 4000L, 3000L, 2000L, 1000L), ticks);
        // The finish lands 7000 after resume, which is exactly the time left when the timer was
        // paused.
        assertEquals(resumedAt + 7000, finishedAt[0]);
    }
}

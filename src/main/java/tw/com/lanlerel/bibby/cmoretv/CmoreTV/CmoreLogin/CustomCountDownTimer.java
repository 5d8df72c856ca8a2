/*
 * Counts down by posting a self-repeating message to a Handler on the main looper. start() fixes
 * an absolute end time from elapsedRealtime, and each message recomputes the time left from it.
 * pause() and cancel() remove pending messages, and their flags turn any message handled later
 * into a no-op.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暫停的倒數計時器：onTick/onFinish 在主執行緒執行，pause() 記住剩餘時間，resume() 從剩餘時間繼續倒數。
 */
public abstract class CustomCountDownTimer {
    private static final int MSG = 1;

    /**
     * Time still to count: the whole length before start, the remaining time while paused.
     */
    private long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private boolean paused = false;
    private boolean cancelled = false;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CustomCountDownTimer start() {
        cancelled = false;
        paused = false;
        // The end time is absolute, so late message delivery does not stretch the countdown. After
        // a pause, millisInFuture holds the remaining time, which lets resume() simply call
        // start().
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    //暫停：記下剩餘時間，停止倒數
    public synchronized final void pause() {
        if (paused || cancelled) {
            return;
        }
        // For example, a 30000 ms timer paused 12000 ms after start keeps 18000 ms, and the next
        // start counts down from that.
        millisInFuture = stopTimeInFuture - SystemClock.elapsedRealtime();
        paused = true;
        handler.removeMessages(MSG);
    }

    //繼續：從暫停時的剩餘時間接著倒數（返回鍵的按下與放開都會呼叫，只有第一次有作用）
    public synchronized final void resume() {
        if (paused && !cancelled) {
            start();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CustomCountDownTimer.this) {
                // This guard covers a message handled after cancel() or pause() set their flags.
                if (cancelled || paused) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // The next tick is never more than one interval away and never after the end.
                    // With 2500 ms left and a 1000 ms interval it waits 1000; with 400 ms left it
                    // waits 400, so onFinish fires on time.
                    sendMessageDelayed(obtainMessage(MSG), Math.min(millisLeft, countDownInterval));
                }
            }
        }
    };
}

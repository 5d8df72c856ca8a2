/*
 * A TextView that scrolls its own content by moving its scroll offset from a self-rescheduling
 * Runnable. The first onDraw forces single-line marquee mode, measures the text and places it at
 * the start position. run then shifts the offset by m_Distance pixels every m_Delay milliseconds
 * and jumps back to the start once the text has fully passed. startScroll, pauseScroll and
 * setDelay each remove pending callbacks before posting, so repeated calls do not stack extra
 * loops.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable {

    private volatile boolean m_isStop = false;
    /**
     * Measuring happens once, on the first draw; text set later keeps the old width for the scroll
     * bounds.
     */
    private boolean m_isMeasure = false;

    private int m_TextWidth = 0;
    /**
     * Pixels moved per tick.
     */
    private int m_Distance = 3;
    private int m_Scroll_X = 0;
    private int m_Scroll_Y = 0;

    public int m_Delay = 20;
    public MarqueeDirection m_Direction = MarqueeDirection.RIGHT;

    public enum MarqueeDirection {
        LEFT, RIGHT
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!m_isMeasure) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSingleLine(true);

            getTextWidth();
            setScrollInit();

            m_isMeasure = true;
        }
        super.onDraw(canvas);
    }

    private void getTextWidth() {
        TextPaint paint = this.getPaint();
        String str = this.getText().toString();
        m_TextWidth = (int) paint.measureText(str);
    }

    protected void setScrollInit() {
        // RIGHT starts one view width to the right, just off the right edge, and the offset grows
        // until it reaches the text width. For example, width 300, text 500 and step 3 give about
        // 267 ticks, roughly 5.3 seconds at 20 ms. LEFT starts at the text width and shrinks to
        // minus the view width.
        if (m_Direction == MarqueeDirection.RIGHT) {
            m_Scroll_X = -this.getWidth();
        } else {
            m_Scroll_X = m_TextWidth;
        }
        scrollTo(m_Scroll_X, m_Scroll_Y);
    }

    @Override
    public void run() {
        if (m_isStop) {
            return;
        }
        if (m_Direction == MarqueeDirection.RIGHT) {
            m_Scroll_X += m_Distance;
            // getScrollX still holds the previous tick's offset, so the bound is tested against
            // the position before this step.
            int scrollXCounter = getScrollX();
            if (scrollXCounter >= m_TextWidth) {
                setScrollInit();
            }
        } else {
            m_Scroll_X -= m_Distance;
            int scrollXCounter = getScrollX();
            if (scrollXCounter <= -this.getWidth()) {
                setScrollInit();
            }
        }

        scrollTo(m_Scroll_X, m_Scroll_Y);
        // Reschedules itself; the loop continues until m_isStop is seen or the callbacks are
        // removed.
        postDelayed(this, m_Delay);
    }

    public void startScroll() {
        m_isStop = false;
        this.removeCallbacks(this);
        post(this);
    }

    public void pauseScroll() {
        // The posted run sees the flag and returns without rescheduling, which ends the loop.
        m_isStop = true;
        this.removeCallbacks(this);
        post(this);
    }

    /**
     * Only the direction flips; the current offset is kept until the next bound check resets it.
     */
    public void switchScroll() {
        if (m_Direction == MarqueeDirection.RIGHT)
            m_Direction = MarqueeDirection.LEFT;
        else
            m_Direction = MarqueeDirection.RIGHT;
    }

    public void setDelay(int delay) {
        m_Delay = delay;
        this.removeCallbacks(this);
        post(this);
    }

}

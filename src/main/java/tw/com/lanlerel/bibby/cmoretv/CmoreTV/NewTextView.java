/*
 * A TextView that draws its own text fully justified. It takes line breaks from the view's Layout
 * and, on lines that are not last and do not end in a newline, spreads the spare width evenly
 * between characters so the line fills the view. super.onDraw is not called, so the text is
 * painted only by this code, from x 0 in the current text color. A line starting with two spaces
 * keeps them as a fixed indent, and a leading pair of ideographic spaces is drawn as one block
 * before the stretching starts.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class NewTextView extends TextView {

    private int mViewWidth;
    private int mLineY;

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = getDrawableState();

        mViewWidth = this.getMeasuredWidth();

        String text = this.getText().toString();
        mLineY = 0;
        // The first baseline sits one text size below the top, with padding not applied.
        mLineY += this.getTextSize();

        Layout layout = this.getLayout();
        if (layout == null) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        // The line step is the font height adjusted by the layout's spacing, e.g. ascent -30 and
        // descent 8 give 38, and a multiplier of 1.2 with nothing added gives 45.
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        // Every line except the last is stretched to the full view width
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // The line's natural width at this paint; the gap between it and the view width is
            // what gets spread.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            if (i < layout.getLineCount() - 1) {
                if (needScale(line)) {
                    drawScaledText(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, mLineY, paint);
                }
            } else {
                canvas.drawText(line, 0, mLineY, paint);
            }

            mLineY += textHeight;
        }
    }

    /**
     * Draws each character at its own width plus a fixed extra gap d, so the characters after the
     * indent spread out until the line ends at the view width.
     */
    private void drawScaledText(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;

        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());

            line = line.substring(2);
        }

        int gaps = line.length() - 1;
        int i = 0;

        // Keep a leading double ideographic space as one block
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String substr = line.substring(0, 2);
            float cw = StaticLayout.getDesiredWidth(substr, getPaint());
            canvas.drawText(substr, x, mLineY, getPaint());

            i += 2;
            x += cw;
        }

        // For example, view width 600, line width 540 and 11 characters give 10 gaps of 6 pixels
        // each.
        float d = (mViewWidth - lineWidth) / gaps;

        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d;
        }
    }

    /**
     * Requiring more than three characters keeps the substring(2) in drawScaledText in range.
     */
    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * Lines ending in a newline close a paragraph and stay unstretched, as do null and empty
     * lines.
     */
    private boolean needScale(String line) {
        return !(line == null || line.length() == 0 || line.charAt(line.length() - 1) == '\n');
    }
}

/*
 * Debug overlay view that draws both diagonals and a one-pixel outline across its bounds. When
 * text is set, it also draws that text over a filled box near the center. The paints and the
 * bounds Rect are built once in the constructor and reused on every draw.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description 十字线
 * 适用需要 查看间距和位置的辅助线
 */
public class CrossView extends View {

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        textPaint.setColor(0xff8beed2);
        borderPaint = new Paint();
        borderPaint.setColor(0xFF76C5AA);
        axisPaint = new Paint();
        axisPaint.setColor(0xffff1234);
        textBounds = new Rect();
    }

    private boolean showText = true;

    private boolean drawCross = true;

    private Paint textPaint;

    private Paint borderPaint;

    private Paint axisPaint;

    private Rect textBounds;

    private int padding;


    protected String text;


    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (drawCross) {
            // Shrinking by one puts the last column and row at w-1 and h-1, inside the view, so
            // the right and bottom edges show. The text below then uses these reduced sizes.
            w -= 1;
            h -= 1;
            canvas.drawLine(0, 0, w, h, axisPaint);
            canvas.drawLine(0, h, w, 0, axisPaint);
            canvas.drawLine(0, 0, w, 0, axisPaint);
            canvas.drawLine(w, 0, w, h, axisPaint);
            canvas.drawLine(w, h, 0, h, axisPaint);
            canvas.drawLine(0, h, 0, 0, axisPaint);
        }
        // Nothing more is drawn when text is null, even if showText is true.
        if (text == null) {
            return;
        }

        if (showText) {

            // getTextBounds returns a box relative to the baseline, with a negative top. The
            // baseline y is (h + height) / 2, e.g. w 199, h 99 and 50x20 text give x 74.5 and y
            // 59.5. The box is moved by the truncated x and y, widened by padding (0 by default)
            // and drawn before the text, so the text sits on top.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            float x = (w - textBounds.width()) / 2.0f;
            float y = (h - textBounds.height()) / 2.0f + textBounds.height();
            textBounds.offset((int) x, (int) y);
            textBounds.set(textBounds.left - padding, textBounds.top - padding, textBounds.right + padding,
                    textBounds.bottom + padding);
            canvas.drawRect(textBounds, borderPaint);
            canvas.drawText(text, x, y, textPaint);
        }
    }
}

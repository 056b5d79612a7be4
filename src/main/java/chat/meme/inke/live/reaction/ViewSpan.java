/*
 * Embeds a View in text as a ReplacementSpan. getSize measures the view with no size limits, lays
 * it out at the origin and reports its width. draw then translates the canvas so the view is
 * vertically centered on the text line. Layout runs only in getSize, so draw relies on getSize
 * having run first for the current content.
 */
package chat.meme.inke.live.reaction;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Nullable;

/**
 * 通过 {@code view.measure} 和 {@code view.layout} 现实在文本中嵌入 {@link View}。
 */
public class ViewSpan extends ReplacementSpan {

    protected View view;

    private int measuredHeight;

    public ViewSpan(View view) {
        this.view = view;
    }

    /**
     * Step 1. draw 被调用。
     * Step 2. 将 {@code view} 绘制到对应位置的文本处。
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Centers the view on the midpoint of ascent and descent: baseline 100, ascent -30 and
        // descent 8 give a center of 89, so a 20px view is drawn from 79.
        int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 -
                      this.view.getMeasuredHeight() / 2);

        int saveCount = canvas.save();
        canvas.translate(x, transY);
        this.view.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Step 1. 回调 getSize 询问占位展示区域的大小。
     * Step 2. {@code view.measure} 并 {@code view.layout}。
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // UNSPECIFIED lets the view take its natural size, e.g. a TextView as wide as its text.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        this.view.measure(w, h);
        this.measuredHeight = this.view.getMeasuredHeight();

        this.view.layout(0, 0, this.view.getMeasuredWidth(), this.measuredHeight);
        // fm is left unchanged, so a view taller than the text does not make the line taller.
        return this.view.getRight(); // 表示该 Span 占有的宽度
    }
}

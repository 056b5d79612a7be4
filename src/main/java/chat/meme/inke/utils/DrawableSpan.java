/*
 * Inline text span that draws a drawable in place of a range of characters. The span is sized from
 * the drawable's intrinsic dimensions, which scale can enlarge or shrink. getSize reserves the
 * drawable's width in the line, and draw places the drawable at that horizontal offset, centred on
 * the midpoint between the text's ascent and descent.
 */
package chat.meme.inke.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class DrawableSpan extends ReplacementSpan {
    private final Drawable drawable;
    private int width;
    private int height;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
    }

    public void scale(float scale) {
        // Zero or negative factors are ignored; otherwise both sizes are truncated to int, e.g. 30
        // * 1.5 = 45 and 25 * 1.5 = 37.
        if (scale <= 0) return;
        width *= scale;
        height *= scale;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float xStart, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // transY holds the horizontal left edge and transX the top edge, despite their names.
        int transY = (int) xStart;
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // vertical center of the text around the baseline
        int centerY = (fmi.descent + y + y + fmi.ascent) / 2;
        // Example: baseline y=100, ascent=-20 and descent=5 give centerY (5+200-20)/2 = 92, so a
        // 24 px high drawable spans 80 to 104.
        int transX = centerY - this.height /  2;
        drawable.setBounds(transY, transX, this.width + transY, this.height + transX);
        drawable.draw(canvas);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // fm is never changed here, so line height comes from the text alone, and a null drawable
        // takes up no width.
        if (drawable == null) return 0;
        return this.width;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}

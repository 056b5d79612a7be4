/*
 * Draws a run of text as a rounded-rectangle tag with its own text size, colours and padding,
 * optionally with a 58 px icon before the text. getSize measures the text at the tag's text size
 * and stores the tag width. draw then paints the background from that stored width, so it relies
 * on getSize having run for the same text. Both methods put the paint's text size back (draw also
 * restores its colour) so the rest of the line is unaffected.
 */
package chat.meme.inke.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ReplacementSpan;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

public class TagSpan extends ReplacementSpan {

    private int backgroundColor;
    private int horizontalPadding;
    private float textSize;
    private int textColor;
    private int spacing;
    private int width;
    private int verticalPadding;
    private int marginLeft;
    private Bitmap bitmap;
    private int showIcon;

    /**
     * The height argument is stored as verticalPadding and only adds to the background's height in
     * draw; showIcon of 1 turns the icon on.
     */
    public TagSpan(int backgroundColor, int horizontalPadding, int textSize, int textColor, int spacing, int height, int marginLeft,int showIcon) {
        this.showIcon = showIcon;
        this.backgroundColor = backgroundColor;
        this.horizontalPadding = horizontalPadding;
        this.textSize = textSize;
        this.textColor = textColor;
        this.spacing = spacing;
        this.verticalPadding = height;
        this.marginLeft = marginLeft;
    }

    /**
     * The returned width adds marginLeft, which reserves blank space before the tag. fm is never
     * changed, so the span does not alter line height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float oldTextSize = paint.getTextSize();
        paint.setTextSize(textSize);
        int iconWidth = 0;
        if (showIcon == 1){
            // Reserves the width that draw also uses as the text offset when the icon is shown.
            iconWidth = 58;
        }
        width = (int) (paint.measureText(text, start, end) + horizontalPadding * 2 + spacing * 2 + iconWidth);
        paint.setTextSize(oldTextSize);
        // width excludes marginLeft because draw shifts x by the margin before using it.
        return width + marginLeft;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        float oldTextSize = paint.getTextSize();
        int oldColor = paint.getColor();
        int iconOffset = 0;
        if (showIcon == 1){
            // The icon bitmap is loaded from resources on each draw while showIcon is 1.
            bitmap = ((BitmapDrawable) StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cyx_cmt_chuo)).getBitmap();
            iconOffset = 58;
        }

        x = x + marginLeft;
        paint.setTextSize(textSize);
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The rectangle is centred on the line's vertical midpoint with height textSize +
        // horizontalPadding + verticalPadding. With top 0, bottom 60, textSize 30 and both
        // paddings 10, it spans from 5 to 55.
        RectF rect = new RectF(x, (top + bottom - textSize - horizontalPadding - verticalPadding) / 2f, x + width, (top + bottom + textSize + horizontalPadding + verticalPadding) / 2f);
        canvas.drawRoundRect(rect, horizontalPadding, horizontalPadding, paint);
        paint.setColor(textColor);
        // 获取basline
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top2 = fontMetrics.top;
        float bottom2 = fontMetrics.bottom;
        // Subtracting the average of the font's top and bottom metrics centres the glyph box on
        // the rectangle's centre line.
        int baseline = (int) (rect.centerY() - top2 / 2 - bottom2 / 2);
        canvas.drawText(text, start, end, x + horizontalPadding + spacing + iconOffset, baseline, paint);
        if (showIcon == 1){
            paint.setFilterBitmap(true);
            // The icon is vertically centered in the tag, 10 px right of the tag's left edge.
            canvas.drawBitmap(bitmap, x + 10f, rect.centerY() - bitmap.getHeight() / 2f, paint);
        }
        // Antialias and bitmap filtering set above are left on the paint; only text size and
        // colour are restored.
        paint.setTextSize(oldTextSize);
        paint.setColor(oldColor);
    }
}

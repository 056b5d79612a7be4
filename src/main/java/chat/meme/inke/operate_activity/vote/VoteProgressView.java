/*
 * Custom view that draws a bar growing upward from its bottom edge, scaled between minHeight and
 * the full view height by a progress value from 0 to 100, with optional white text centred inside
 * the filled part. A drawable must be supplied through setPrgressDraw; until then
 * getProgressHeight returns 0 and onDraw draws nothing. Each setter calls postInvalidate, so the
 * next onDraw picks up the new state.
 */
package chat.meme.inke.operate_activity.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util2.DisplayUtil;

public class VoteProgressView extends View {

    /**
     * Public and measured in pixels, converted from 11 dp; it is the bar height drawn even at
     * progress 0.
     */
    public int minHeight = DisplayUtil.dpToPx(11.0F);
    /**
     * Default of 1 on the same 0 to 100 scale that setProgress uses.
     */
    private float progress = 1.f;
    private Drawable progressDrawable;
    private String text = null;
    private Paint textPaint;
    private Rect textBounds = new Rect();

    public VoteProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress, String showText) {
        // Values are clamped to 0 to 100, so a progress of 150 draws a full-height bar.
        if (progress > 100.f) {
            progress = 100.f;
        } else if (progress < 0.f) {
            progress = 0.f;
        }
        text = showText;
        this.progress = progress;
        postInvalidate();
    }

    public int getProgressHeight() {
        int height = getHeight();
        if (height <= 0) {
            return 0;
        }
        if (progressDrawable == null) {
            return 0;
        }
        // Example: view height 200, minHeight 30 and progress 50 give (170 × 0.5) + 30 = 115
        // pixels; progress 0 still yields minHeight.
        return (int) ((height - minHeight) * (progress / 100.f)) + minHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getProgressHeight();
        // Returning here on zero height also covers a missing drawable, so progressDrawable is
        // never used while it is null.
        if (width <= 0 || height <= 0) {
            return;
        }
        int totalHeight = getHeight();
        // The bar is anchored to the bottom edge, and top marks where the filled area begins.
        int top = totalHeight - height;
        progressDrawable.setBounds(0, top, width, totalHeight);
        progressDrawable.draw(canvas);

        if (text != null) {
            if (textPaint == null) {
                // The Paint is created on the first text draw and reused afterwards; text size 28
                // is in pixels and is not scaled by screen density.
                textPaint = new Paint();
                textPaint.setTextSize(28f);
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.WHITE);
                textPaint.setStyle(Paint.Style.FILL);
            }
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // x centres the measured text width; the baseline is top + (bar height - text height)
            // / 2 + text height, so top 85, bar 115 and text height 20 give 85 + 47 + 20 = 152.
            canvas.drawText(text,
                    (width - textBounds.width()) / 2,
                    top + (height - textBounds.height()) / 2 + textBounds.height(),
                    textPaint);
        }
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        postInvalidate();
    }


    public void setPrgressDraw(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        postInvalidate();
    }

}

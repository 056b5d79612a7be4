/*
 * A SeekBar that paints coloured marks at chosen progress values behind its track and thumb.
 * onSizeChanged reads the progress drawable's bounds to find the track strip. onDraw draws the
 * marks in that strip before the SeekBar draws itself over them.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.config.StyleableIds;

public class HighlightSeekBar extends AppCompatSeekBar {

    private int     highlightColor    = 0xffff0000; //the color of highlights on the progress bar
    private int     barWidth;
    private int     barHeight;
    private float   top;
    private float       bottom;
    private Paint   paint;
    /**
     * Set by setHighlightProgress; each value is placed on the same 0..getMax() scale as the
     * progress.
     */
    private int[] highlightProgress; //progress value array where highlights exist.

    /**
     * Static, so every instance reuses one rectangle while drawing.
     */
    private static final RectF tempRect = new RectF();

    public HighlightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readColorAttr(attrs);
    }

    private void drawHighlights(Canvas canvas) {
        if (canvas == null || highlightProgress == null || highlightProgress.length <= 0) {
            return;
        }

        int count = highlightProgress.length;
        for (int i = 0; i < count; i++) {
            int saveCount = canvas.save();
            int progress = highlightProgress[i];
            // Example: padding 20, barWidth 400, max 100 and barHeight 8. Progress 25 starts at
            // 120 and its mark covers 116–124. Progress 0 covers 20–28 and progress 100 covers
            // 412–420, so the end marks stay inside the track.
            float startX = getPaddingLeft() + (float)progress / (float)getMax() * barWidth;
            float endX;
            if (progress == 0) {
                endX = startX + barHeight;
            } else if (progress == getMax()) {
                endX = startX;
                startX -= barHeight;
            } else {
                endX = startX + barHeight / 2.0f;
                startX -= barHeight / 2.0f;
            }
            if (startX < 0) {
                startX = 0;
            }
            if (endX > getRight()) {
                endX = getRight() - getPaddingRight();
            }
            tempRect.set(startX, top, endX, bottom);
            canvas.drawRect(tempRect, paint);
            canvas.restoreToCount(saveCount);
        }

    }

    private void readColorAttr(AttributeSet attrs) {
        if (getContext() != null && attrs != null) {
            TypedArray a = null;
            try {
                a = getContext().obtainStyledAttributes(attrs, StyleableIds.HighlightSeekBar);
                if (a.hasValue(0)) {
                    highlightColor = a.getColor(0, 0xffff0000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(highlightColor);

    }

    /**
     * Each mark is one intrinsic track height wide and tall. If the drawable bounds are taller,
     * the strip is centred: bounds 30 px high with an 8 px track give an inset of 11 px at top and
     * bottom.
     */
    private void measureProgressBounds() {
        Drawable progress = getProgressDrawable();
        barHeight = progress.getIntrinsicHeight();
        Rect rect = progress.getBounds();
        int overflow = rect.height() - barHeight;
        float dH = overflow > 0 ? (float) overflow / 2 : 0;
        top = rect.top + dH;
        bottom = rect.bottom - dH;
        barWidth = rect.width();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawHighlights(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureProgressBounds();
    }

    /**
     * Passing no values gives an empty array, which draws no marks.
     */
    public void setHighlightProgress(int... value) {
        highlightProgress = value;
        invalidate();
    }
}

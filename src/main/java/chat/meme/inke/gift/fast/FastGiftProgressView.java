/*
 * Draws a circular progress ring for a gift button. It paints a filled disc, and once progress is
 * above zero it also paints a background ring, then an arc sweeping clockwise from 12 o'clock in
 * proportion to a 0–100 progress value. The stroke width comes from styled attribute index 0 and
 * falls back to 3dp. setProgress redraws immediately, while the colour setters take effect only on
 * the next draw.
 */
package chat.meme.inke.gift.fast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

import app.config.StyleableIds;
import app.util2.DisplayUtil;

public class FastGiftProgressView extends View {

    private Paint paint;

    private Shader shader;
    private int progress;

    private RectF arcRect;

    /**
     * -1 marks "not set" and is resolved to 3dp in initPaint or in the constructor.
     */
    private int strokeWidth = -1;
    private int progressBorderColor = 0x4C000000;//外边框颜色
    private int bgColor = 0x66000000;

    public FastGiftProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastGiftProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, StyleableIds.FAST_GIFT_PROGRESS_VIEW);
            // If the attribute is present but yields -1, the width falls back to 3dp here; if it
            // is absent, strokeWidth stays -1 until initPaint converts 3dp.
            if (ta.hasValue(0)) {
                int width = ta.getDimensionPixelSize(0, -1);
                if (width != -1) {
                    strokeWidth = width;
                } else {
                    strokeWidth = DisplayUtil.dpToPx(3f);
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            if (ta != null) {
                ta.recycle();
            }
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        //设置弧形的起始点为圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (strokeWidth == -1) {
            strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3f, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Before layout the size is 0, so nothing is drawn.
        if (width <= 0 || height <= 0) return; //size not settled
        // The centre is (radius, radius), taken from the width only; for example, a width of 40
        // gives centre (20, 20).
        final int radius = width >> 1;

        // Clamps the stored field itself, so after drawing a value of 150, getProgress returns
        // 100.
        if (progress >= 100) {
            progress = 100;
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressBorderColor);
        // Half the stroke width; for example, a stroke of 6 gives an offset of 3.
        final int radiusOffset = strokeWidth >> 1;//画笔有宽度，偏移半个画笔宽度以免画出控件之外
        // At zero the disc fills the view. Otherwise it shrinks by a full stroke and a ring is
        // stroked at radius minus half a stroke; for example, with width 40 and stroke 6 the disc
        // radius is 14 and the ring spans 14–20.
        if (progress == 0) {
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(bgColor);
            canvas.drawCircle(radius, radius, radius - radiusOffset, paint);
        }
        // Built once, at the size of the first draw, and not rebuilt on resize; both colours are
        // the same, so the arc is solid.
        if (shader == null) {
            //渐变色
            shader = new SweepGradient(radius, height >> 1,
                    0xFFFF1E76, 0xFFFF1E76);//草莓红
        }
        if (arcRect == null) {
            arcRect = new RectF();
        }
        // Restores full opacity after the translucent colours above, so the arc is opaque.
        paint.setAlpha(0xFF);
        // Inset by half a stroke on each side so the arc's stroke stays inside the bounds.
        arcRect.set(radiusOffset, radiusOffset, width - radiusOffset, height - radiusOffset);

        paint.setShader(shader);
        // save/restore keeps the -90° rotation from affecting later drawing.
        canvas.save();
        //盒子旋转-90度，已就可以画一个从12点钟圆环,画出的部分要减去画笔的半径
        canvas.rotate(-90f, radius, radius);
        // For example, progress 25 gives 90°, a quarter ring; negative values are clamped to 0
        // below.
        float sweepAngle = (360f * progress) / 100f;
        sweepAngle = sweepAngle < 0 ? 0f : sweepAngle;
        //画弧形
        canvas.drawArc(arcRect, 0f, sweepAngle, false, paint);
        canvas.restore();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * progress [0-100]
     */
    public void setProgress(int progress) {
        // Stored as given; the upper bound is applied only in onDraw.
        this.progress = progress;
        invalidate();
    }

    public void setBgColor(@ColorInt int bgColor) {
        // Does not redraw; callers must invalidate, as setProgressHighlight does.
        this.bgColor = bgColor;
    }

    public void setProgressBorderColor(@ColorInt int progressBorderColor) {
        this.progressBorderColor = progressBorderColor;
    }
}

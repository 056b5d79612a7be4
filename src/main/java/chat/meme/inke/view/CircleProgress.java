/*
 * Draws a circular progress indicator in up to four layers: a filled disc, a full ring, a progress
 * arc starting at twelve o'clock, and centred text. Colours, sizes, flags and the progress range
 * are read from styled attributes at construction. The setters then update fields, and most
 * request a redraw. When a dimension is not exact, onMeasure falls back to 52 dp plus the stroke
 * width.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.config.StyleableIds;
import app.util2.DisplayUtil;

/**
 * 带数字的圆形进度条
 */

public class CircleProgress extends View {

    /**
     * Divisor for the sweep angle. At 0 the float division yields infinity or NaN instead of
     * throwing.
     */
    private int maxProgress;// 100
    private int progress;
    private int strokeWidth;// 宽度
    private int ringWidth;//环宽
    private Rect textBounds;
    private Paint paint;
    private int ringColor;//环的颜色
    private int fillColor; //填充
    private int progressColor;// 进度颜色
    private int secondaryColor;
    private int textColor;// 文字的颜色
    private int textSize;// 文字的大小
    private boolean roundCap;// 是否带圆角
    private boolean reverse;// 是否交换两种进度颜色

    /**
     * Once set through setProgressInfo it replaces the computed text. While null, the text is
     * derived from progress and unit.
     */
    private String progressText;// 圈内显示的文字
    private boolean showText;// 是否显示文字
    private boolean innerFill;// 是否在进度条内显示背景
    private boolean ringHidden;// 是否隐藏进度弧
    private boolean clockwise = true;//圆弧的方向

    private String unit = "";  // 进度条后的单位如天 秒等

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private int dpToPx(int dp) {
        return DisplayUtil.dpToPxWithContext(getContext(), dp);
    }

    /**
     * The sweep is progress as a share of 360 degrees, negated when counter-clockwise. For
     * example, progress 25 of 100 gives 90, or -90 counter-clockwise.
     */
    private float getSweepAngle() {
        final float sweepAngle;
        if (!clockwise) {
            sweepAngle = (-progress) / (float) (maxProgress) * 360F;
        } else {
            sweepAngle = (progress) / (float) (maxProgress) * 360F;
        }
        return sweepAngle;
    }

    public void setProgress(int progress) {
        setProgressWithUnit(progress, "");
    }

    /**
     * Only the first vararg is used as the unit, and a null or empty array gives an empty unit.
     */
    public void setProgressWithUnit(int progress, String... units) {
        this.progress = progress;
        unit = units == null || units.length <= 0 ? "" : units[0];
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * The boolean only decides whether a redraw is requested now. With false, the new colour shows
     * on the next redraw from another cause.
     */
    public void setProgressColor(int progressColor, boolean reverse) {
        this.progressColor = progressColor;
        if (reverse) {
            invalidate();
        }
    }

    /**
     * Also sets progressText, which then takes precedence over the progress-derived text.
     * secondaryColor is the arc colour while reverse is true.
     */
    public void setProgressInfo(int progress, String unit, int secondaryColor) {
        this.progress = progress;
        progressText = unit;
        this.secondaryColor = secondaryColor;
        invalidate();
    }

    public void setFillColor(@ColorInt int fillColor, boolean reverse) {
        this.fillColor = fillColor;
        if (reverse) {
            invalidate();
        }
    }

    public void setRingColor(@ColorInt int ringColor, boolean reverse) {
        this.ringColor = ringColor;
        if (reverse) {
            invalidate();
        }
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Each attribute is read by its position in StyleableIds.CircleProgress, with the shown
        // default when absent. Dimension defaults are converted from dp, and the array is recycled
        // before the paint is created.
        TypedArray tya = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.CircleProgress, defStyle, 0);
        progressColor = tya.getColor(9, 0xFF6E4ED9);
        ringColor = tya.getColor(10, 0);
        ringWidth = (int) tya.getDimension(2, 0);
        textColor = tya.getColor(11, 0xFF9A9BAB);
        textSize = (int) tya.getDimension(12, dpToPx(15));
        strokeWidth = (int) tya.getDimension(13, dpToPx(2));
        secondaryColor = tya.getColor(1, 0xFF9A9BAB);
        fillColor = tya.getColor(0, Color.WHITE);
        maxProgress = tya.getInt(7, 100);
        progress = tya.getInt(8, 0);
        roundCap = tya.getBoolean(6, false);
        reverse = tya.getBoolean(5, false);
        showText = tya.getBoolean(14, true);
        innerFill = tya.getBoolean(15, false);
        clockwise = tya.getBoolean(3, true);// 默认顺时针
        tya.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
    }

    private String getProgressText() {
        // Progress is divided by 1000 with integer truncation. For example, 12000 with unit "s"
        // gives "12s", and 1999 gives "1s".
        return progressText != null ? progressText : (progress / 1000) + unit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        // The centre is placed at (ow, ow), so the drawing is laid out as a square sized by the
        // width. da insets the radius by half the stroke so the arc stays inside. For example,
        // width 104 and stroke 4 give a centre of 52 and a radius of 50.
        int ow = getWidth() / 2;
        int strokeWidthRemain = strokeWidth / 2;
        int da = ow - strokeWidthRemain;

        canvas.translate(ow, ow);// 平移

        // 第一层 填充背景色
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // With innerFill the disc shrinks to a full stroke width inside the edge, so it stays
        // within the arc.
        canvas.drawCircle(0, 0, innerFill ? (ow - strokeWidth) : da, paint);

        // 第二层 进度条环
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);// 空心
        paint.setColor(ringColor);
        // With ringWidth 0 the reset paint keeps stroke width 0, which Android draws as a
        // hairline.
        if (ringWidth > 0) {
            paint.setStrokeWidth(ringWidth);
        }
        canvas.drawCircle(0, 0, da, paint);
        // Hiding stops here, so the arc and the text are skipped while the fill and the base ring
        // remain.
        if (ringHidden) {
            return;
        }
        // 第三层 进度弧
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(reverse ? progressColor : secondaryColor);
        paint.setStyle(Paint.Style.STROKE);// 空心
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        // This second setColor decides the arc colour: secondaryColor when reverse is true,
        // otherwise progressColor.
        paint.setColor(reverse ? secondaryColor : progressColor);
        // 270 degrees is twelve o'clock in Android's angle convention, and a positive sweep runs
        // clockwise.
        canvas.drawArc(-da, -da, da, da, 270, getSweepAngle(), false, paint);
        // 第四层 文字
        if (showText) {
            final String text = getProgressText();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Doubled midpoints of the text bounds. Halving and negating them centres the text on
            // the origin, and because top is negative above the baseline, the text is centred
            // vertically as well.
            final int ox = textBounds.left + textBounds.right;
            final int oy = textBounds.top + textBounds.bottom;
            canvas.drawText(text, -ox / 2, -oy / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // AT_MOST and UNSPECIFIED both ignore the offered size and use 52 dp plus the stroke
        // width.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = dpToPx(52) + strokeWidth;
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            height = dpToPx(52) + strokeWidth;
        }

        setMeasuredDimension(width, height);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    /**
     * Despite the name, this only sets the arc direction: false draws it counter-clockwise.
     */
    public void setSweepAngle(boolean clockwise) {
        // 设置圆弧的方向
        this.clockwise = clockwise;
        invalidate();
    }

    public void setRingVisible(boolean on) {
        ringHidden = !on;
        invalidate();
    }
}

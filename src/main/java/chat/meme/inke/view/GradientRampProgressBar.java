/*
 * Draws a pill-shaped progress bar: a filled rounded background, a rounded outline, and a gradient
 * fill whose shape follows currentCount / maxCount. onMeasure fixes the size, a corner radius of
 * half the height and the rectangles, and rebuilds the gradients only when the size changes.
 * onDraw then picks one of four fill shapes: empty, a circular segment at the left end, a left
 * half-circle plus a rectangle, or the full body plus a segment at the right end. setCurrentCount
 * clamps to maxCount and redraws.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.config.StyleableIds;

import com.chika.live.R;

/**
 * 进度条
 */
public class GradientRampProgressBar extends View {

    private float   currentCount = 0; // 当前的进度
    private float   maxCount; // 最大进度
    private Paint   bgPaint; // 背景paint
    private Paint   squarePaint; // 背景框画笔
    private Paint   progressPaint; // 进度画笔

    private int width;
    private int height;
    private int lastWidth;
    private int lastHeight = -1;
    private float   radius;
    private RectF bgRect = new RectF();
    private RectF squareRect = new RectF();
    private RectF progressRect = new RectF();
    private RectF arcRect = new RectF();
    private RectF  endRect = new RectF();
    private LinearGradient  emptyGradient;
    private LinearGradient progressGradient;
    private Path  progressPath = new Path();
    private boolean needsShaderUpdate = false;
    private int[] gradientColors;

    private static final int[] emptyColors = new int[]{};

    public GradientRampProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.GradientRampProgressBar);
        int primaryColor;
        int secondaryColor;
        int thirdColor;
        int fourthColor;
        // Attribute 1 sets how many gradient colours are read, from 1 to 4, taken from attribute
        // indexes 2, 4, 6 and 3 in that order; each falls back to the same resource colour.
        int progressStyle = typedArray.getInt(1, 1);
        switch (progressStyle) {
            case 1:
                primaryColor = typedArray.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color));
                gradientColors = new int[]{primaryColor};
                break;
            case 2:
                primaryColor = typedArray.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color));
                secondaryColor = typedArray.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color));
                gradientColors = new int[]{primaryColor, secondaryColor};
                break;
            case 3:
                primaryColor = typedArray.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color));
                secondaryColor = typedArray.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color));
                thirdColor = typedArray.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color));
                gradientColors = new int[]{primaryColor, secondaryColor, thirdColor};
                break;
            case 4:
                primaryColor = typedArray.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color));
                secondaryColor = typedArray.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color));
                thirdColor = typedArray.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color));
                fourthColor = typedArray.getColor(3, getResources().getColor(R.color.red_envelope_progress_third_color));
                gradientColors = new int[]{primaryColor, secondaryColor, thirdColor, fourthColor};
                break;
        }

        squarePaint = new Paint();
        squarePaint.setAntiAlias(true);
        // The outline colour defaults to 0, fully transparent, when attribute 5 is absent.
        squarePaint.setColor(typedArray.getColor(5, 0));
        squarePaint.setStyle(Paint.Style.STROKE);
        squarePaint.setStrokeWidth(4);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(typedArray.getColor(0, getResources().getColor(R.color.black_50)));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        typedArray.recycle();
    }

    /**
     * Compares the current size with the last one and then stores the current one, so a second
     * call with the same size returns true; lastHeight starts at −1, so the first measure always
     * counts as changed.
     */
    private boolean isSizeUnchanged(){
        boolean unchanged = width == lastWidth && height == lastHeight;
        lastWidth = width;
        lastHeight = height;
        return unchanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgPaint != null) {
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }
        if (squarePaint != null) {
            canvas.drawRoundRect(squareRect, radius, radius, squarePaint);
        }

        // A maxCount of 0 is treated as no progress, which avoids dividing by zero.
        float progress = maxCount == 0 ? 0 : currentCount / maxCount;
        progressRect.set(0, 0, width * progress, height);
        // With no progress the fill uses emptyGradient, whose two colours are both transparent.
        if (progress <= 0) {
            progressPaint.setShader(emptyGradient);
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        } else if (progress > 0 && width * progress <= radius) {
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, radius * 2);
            progressPath.reset();
            float startAngle = computeArcAngle(width * progress, radius);
            progressPath.addArc(arcRect, 180 + startAngle, -2 * startAngle);
            canvas.drawPath(progressPath, progressPaint);
        } else if (width * progress < width - radius) {
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, radius * 2);
            progressPath.reset();
            progressPath.addArc(arcRect, 90, 180);
            progressPath.addRect(radius, 0, width * progress, radius * 2, Path.Direction.CW);
            canvas.drawPath(progressPath, progressPaint);
        } else {
            // Within the last radius: the body runs to width − radius, and a circle ending at the
            // filled width adds a segment. Example: width 200, radius 10 and 195 px filled give x
            // = 5, θ = 60°, endRect 175–195, a chord at 190 and the tip at 195.
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, radius * 2);
            endRect.set(width * progress - radius * 2, 0, width * progress, radius * 2);
            int startAngle = width;
            float endAngle = computeArcAngle(width * progress - startAngle + radius, radius);
            progressPath.reset();
            progressPath.addArc(arcRect, 90, 180);
            progressPath.addRect(radius, 0, width - radius, radius * 2, Path.Direction.CW);
            progressPath.addArc(endRect, 0 - endAngle, endAngle * 2);
            canvas.drawPath(progressPath, progressPaint);
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is taken for EXACTLY and AT_MOST, height only for EXACTLY; any other mode gives 0
        // for that side.
        width = widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST ? widthSize : 0;
        height = heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize;

        this.setMeasuredDimension(width, height);

        bgRect.set(0, 0, width, height);
        // The 1.5 px inset keeps most of the 4 px outline stroke inside the view.
        squareRect.set(1.5f, 1.5f, width - 1.5f, height - 1.5f);
        radius = height / 2.0f;

        if (!isSizeUnchanged()){
            emptyGradient = new LinearGradient(0, 0, width, height, new int[]{0, 0}, null, Shader.TileMode.MIRROR);
            progressGradient = new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.MIRROR);
        }

        // While needsShaderUpdate is set, the border paint takes progressGradient; once the paint
        // already holds it, the flag is cleared.
        if (needsShaderUpdate && progressGradient != null && squarePaint != null) {
            if (!progressGradient.equals(squarePaint.getShader())) {
                squarePaint.setShader(progressGradient);
            } else {
                needsShaderUpdate = false;
            }
        }
    }

    /**
     * 设置当前进度, 值不能大于最大进度
     */
    public void setCurrentCount(float currentCount) {
        float max = this.maxCount;
        // Clamped only from above: with a max of 100, 150 becomes 100, while negative values pass
        // and draw no fill.
        this.currentCount = currentCount > max ? max : currentCount;
        invalidate();
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public float getMaxCount() {
        return maxCount;
    }

    /**
     * Does not redraw; the new maximum is used at the next draw, and currentCount is not clamped
     * again against it.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    public void setSquarePaint(Paint squarePaint) {
        this.squarePaint = squarePaint;
    }

    /**
     * Returns acos((r − x) / r) in degrees, since /π × 360 / 2 equals ×180/π: x = 0 gives 0, x = r
     * gives 90 and x = 2r gives 180.
     */
    private float computeArcAngle(double x, double r) {
       return (float) (Math.acos((r - x) / r) / Math.PI * 360) / 2;
    }
}

/*
 * Draws an eight-sector prize wheel with a ring of blinking lights and two progress arcs, and
 * animates the wheel turning to a chosen sector. setTarget moves the current sector number into
 * previousTarget, stores the new one and restarts two AnimationTimer instances. Each onDraw then
 * derives the rotation from both target numbers and the spin timer's progress, and keeps posting
 * redraws while the light timer runs. onSizeChanged builds the sweep gradients around the view
 * centre, setGifts supplies one AwardInfo per sector, and drawProgress paints the gauges last so
 * they sit on top.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.chika.live.R;

import chat.meme.inke.utils.AnimationTimer;
import logging.Logger2;

public class WheelView extends View {

    String TAG = WheelView.class.getName();

    private int leftProgress = 0;
    private int rightProgress = 0;

    private SweepGradient borderGradient;
    private SweepGradient leftProgressGradient;
    private SweepGradient rightProgressGradient;
    private RectF arcBounds;
    private Paint paint;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Sector numbers 1 to 8 as accepted by setTarget, or 0 when no target is set; onDraw turns
     * each into a rotation angle.
     */
    private int previousTarget = 0;
    private int currentTarget = 0;
    private AnimationTimer lightAnimator;
    private AnimationTimer spinAnimator;

    private String leftText;
    private String rightText;

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private SweepGradient edgeGradient;

    private Drawable shadowDrawable;

    /**
     * Draws on a circle 10 percent larger than the wheel, with Android's
     * clockwise-from-three-o'clock angles: a fixed 135-degree track centred on the right side and,
     * when nonzero, a left track with a fill growing clockwise from 112.5 degrees, plus a right
     * fill growing counterclockwise from 67.5 degrees. Each label is drawn at the tip of its fill.
     */
    private void drawProgress(Canvas canvas, int centerX, int centerY, int radius) {

        int wheelRadius = radius * 11 / 10;

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(centerX / 30);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds.set(centerX - wheelRadius, centerY - wheelRadius, centerX + wheelRadius, centerY + wheelRadius);
        paint.setColor(0xff4b3b5b);
        canvas.drawArc(arcBounds, -67.5f, 135f, false, paint);

        if (leftProgress != 0) {
            paint.setColor(0xff6c384b);
            canvas.drawArc(arcBounds, 112.5f, 135f, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(leftProgressGradient);
            arcBounds.set(centerX - wheelRadius, centerY - wheelRadius, centerX + wheelRadius, centerY + wheelRadius);
            // Progress maps linearly onto the 135-degree track: 50 gives 67.5 degrees, so the fill
            // ends at 180 degrees, the far left of the circle.
            float leftProgressAngle = 135f * leftProgress / 100;
            canvas.drawArc(arcBounds, 112.5f, leftProgressAngle, false, paint);
            if (leftText != null) {
                // Converts the fill's end angle into a point on the circle so the label follows
                // the tip; the fixed 90 px shift to the left moves the text away from the arc.
                double curX = Math.cos((112.5f + leftProgressAngle) * Math.PI / 180) * wheelRadius;
                double curY = Math.sin((112.5f + leftProgressAngle) * Math.PI / 180) * wheelRadius;
                canvas.drawText(leftText, centerX + (float) curX - 90, centerY + (float) curY, textPaint);
            }
        }

        if (rightProgress != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(rightProgressGradient);
            arcBounds.set(centerX - wheelRadius, centerY - wheelRadius, centerX + wheelRadius, centerY + wheelRadius);
            // A negative sweep makes drawArc go counterclockwise, so 100 gives -135 and the fill
            // ends at -67.5 degrees, the upper end of the right track.
            float rightProgressAngle = -135f * rightProgress / 100;
            canvas.drawArc(arcBounds, 67.5f, rightProgressAngle, false, paint);
            if (rightText != null) {
                double curX = Math.cos((67.5f + rightProgressAngle) * Math.PI / 180) * wheelRadius;
                double curY = Math.sin((67.5f + rightProgressAngle) * Math.PI / 180) * wheelRadius;
                canvas.drawText(rightText, centerX + (float) curX + 50, centerY + (float) curY, textPaint);
            }
        }

    }

    private void init() {

        setLayerType(LAYER_TYPE_HARDWARE, null);

        paint = new Paint();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setShader(null);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(30);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);

        paint.setAntiAlias(true);
        arcBounds = new RectF();
        textBounds = new Rect();

        shadowDrawable = getContext().getResources().getDrawable(R.drawable.wheel_shadow_5);

    }

    /**
     * Clears both targets so the next draw shows the wheel at rotation 0; the timers are left as
     * they are.
     */
    public void reset() {
        currentTarget = 0;
        previousTarget = 0;
        postInvalidate();
    }

    /**
     * Clamps progress into 0..100 and skips the redraw when neither value nor text changed;
     * TextUtils.equals treats two nulls as equal, and a null text draws no label. invalidate here
     * must run on the UI thread, unlike the postInvalidate in setRightProgress.
     */
    public void setLeftProgress(int progress, String progressText) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        if (leftProgress == progress && TextUtils.equals(progressText, leftText)) {
            return;
        }
        leftText = progressText;

        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress, String progressText) {

        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        if (rightProgress == progress && TextUtils.equals(progressText, rightText)) {
            return;
        }

        rightText = progressText;
        rightProgress = progress;
        postInvalidate();
    }

    /**
     * Accepts only 1 to 8; any other value is logged and returned unchanged with no state touched.
     * On success the timers are created once, restarted, a redraw is posted to start the frame
     * loop in onDraw, and the previous target is returned.
     */
    public int setTarget(int target) {
        if (target <= 0 || target > 8) {
            Logger2.tag(TAG).debug("bad target: " + target);
            return target;
        }
        previousTarget = currentTarget;
        currentTarget = target;
        if (lightAnimator == null) {
            lightAnimator = new AnimationTimer(10000L);
        }
        if (spinAnimator == null) {
            spinAnimator = new AnimationTimer(8000L, new DecelerateInterpolator());
        }

        lightAnimator.restart();
        spinAnimator.restart();

        postInvalidate();
        return previousTarget;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int shortSide = Math.min(centerX, centerY);
        // Radius is 85 percent of the shorter half-side: an 800 by 600 view gives shortSide 300,
        // radius 255 and borderWidth 36.
        int radius = shortSide * 85 / 100;

        int borderWidth = radius / 7;

        // the wheel spins ten full turns before stopping in the middle of the target sector
        float prevAngle = previousTarget <= 0 ? 0 : -45f * (previousTarget - 1) - 22.5f;
        // The rest angle for target t brings the middle of sector t-1 to 12 o'clock. Target 3
        // after target 1: prevAngle -22.5, curAngle 3600 - 90 - 22.5 = 3487.5, the same position
        // as -112.5.
        float curAngle = currentTarget <= 0 ? 0 : 3600f - (currentTarget - 1) * 45f - 22.5f;
        boolean lightRunning = lightAnimator != null && lightAnimator.isRunning();
        boolean spinRunning = spinAnimator != null && spinAnimator.isRunning();
        // The spin is interpolated only while both timers report running; otherwise curAngle keeps
        // the final rest angle. With the values above, spin progress 0.5 gives -22.5 + 3510 * 0.5
        // = 1732.5 degrees.
        if (lightRunning && spinRunning) {
            curAngle = prevAngle + (curAngle - prevAngle) * spinAnimator.getProgress();
        }

        paint.setShader(null);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xfffec836);
        canvas.drawCircle(centerX, centerY, radius - borderWidth / 2, paint);

        if (edgeGradient != null) {
            int edgeWidth = borderWidth / 7;
            paint.setStrokeWidth(edgeWidth + 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(edgeGradient);
            canvas.save();
            // SweepGradient starts its colours at three o'clock, so turning the canvas by -90
            // degrees moves the gradient's seam to the top.
            canvas.rotate(-90, centerX, centerY);
            canvas.drawCircle(centerX, centerY, radius - edgeWidth / 2, paint);
            canvas.restore();
        }

        canvas.save();
        // Everything until the matching restore (sectors, shadow, awards, inner border) turns with
        // the wheel; the outer ring and the lights stay still.
        canvas.rotate(curAngle, centerX, centerY);

        int pieWidth = borderWidth * 12 / 10;
        int pieRadius = radius - borderWidth;
        int[] colors = new int[]{0xfffed4d9, 0xffffffff};

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);

        arcBounds.set(centerX - pieRadius, centerY - pieRadius, centerX + pieRadius, centerY + pieRadius);

        // Sector i starts at -90 + 45*i degrees, so index 0 begins at 12 o'clock and eight sectors
        // fill the circle; sectors 0 and 3 take a third colour, the rest alternate between the two
        // in colors.
        int sa = -90, sl = 45;
        for (int i = 0; i < 8; i++) {
            paint.setColor(i == 0 || i == 3 ? 0xffd1e5fd : colors[i % 2]);
            canvas.drawArc(arcBounds, sa, sl, true, paint);
            sa += sl;
        }

        paint.setColor(0xb3ffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pieWidth);

        canvas.drawCircle(centerX, centerY, pieRadius - pieWidth / 2, paint);

        shadowDrawable.setBounds(centerX - pieRadius + pieWidth, centerY - pieRadius + pieWidth, centerX + pieRadius - pieWidth, centerY + pieRadius - pieWidth);
        shadowDrawable.draw(canvas);

        // Award i is drawn at 12 o'clock and rotated by 22.5 + 45*i degrees into the middle of
        // sector i; with radius 340 the icon is 97 px, centred 160 px above the centre.
        if (awards != null) {
            int iconSize = radius * 10 / 35;
            int centerIconY = centerY - iconSize * 33 / 20;
            int tmpAngle = 0;
            for (AwardInfo award : awards) {
                Pair<Drawable, String> info = AwardInfo.getWheelInfo(award.type, award.subtype);
                Drawable tmp = info.first;
                String text = info.second;
                int count = canvas.save();
                canvas.rotate(tmpAngle + 22.5f, centerX, centerY);
                tmp.setBounds(centerX - iconSize / 2, centerIconY - iconSize / 2, centerX + iconSize / 2, centerIconY + iconSize / 2);
                tmp.draw(canvas);
                // Puts the drawable's bounds back to its intrinsic size so the bounds set for this
                // wheel do not stay on it.
                tmp.setBounds(0, 0, tmp.getIntrinsicWidth(), tmp.getIntrinsicHeight());

                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(25);
                paint.setColor(0xffff596a);
                paint.setStrokeWidth(3);
                paint.getTextBounds(text, 0, text.length(), textBounds);
                canvas.drawText(text, centerX - textBounds.width() / 2, centerY - radius + borderWidth + pieWidth / 2 + textBounds.height() / 2, paint);
                canvas.restoreToCount(count);
                tmpAngle += 45f;
            }
        }

        if (borderGradient != null) {
            int edgeWidth = borderWidth / 7;
            paint.setStrokeWidth(edgeWidth + 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(borderGradient);
            // Drawn inside the rotated canvas, so this gradient turns with the wheel.
            canvas.drawCircle(centerX, centerY, pieRadius, paint);

        }

        canvas.restore();

        // Keeps requesting frames while the light timer runs; the spin has no redraw loop of its
        // own, so it only advances while the lights do.
        if (lightRunning) {
            postInvalidate();
        }

        Drawable[] icons;
        float frac = lightAnimator != null ? lightAnimator.getProgress() : 0;
        // In the last fifth of the light timer the red and white pair is used and frac is rescaled
        // over that fifth to 0..1; before that, yellow and white with frac rescaled over the first
        // four fifths, so progress 0.4 gives 0.5.
        if (lightAnimator != null && lightRunning && frac > 0.8f) {
            icons = new Drawable[]{
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_red),
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_white)};
            frac = (frac - 0.8f) / 0.19999999f;
        } else {
            icons = new Drawable[]{
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_yellow),
                    getContext().getResources().getDrawable(R.drawable.ic_wheel_light_white)};
            if (lightAnimator == null || frac < 0) frac = 0;
            else frac /= 0.8f;
        }
        // The parity of frac*100 flips every hundredth of the rescaled progress and picks the
        // first icon; the increment in the loop alternates icons around the ring, so neighbours
        // differ and swap as frac advances. Frac 0.5 gives 50, direction 0, so the light at 22.5
        // degrees gets the first icon.
        int direction = (int) (frac * 100) % 2;

        int size = borderWidth * 2 / 3;
        int startX = centerX - size / 2;
        int startY = centerY - radius + size / 3;

        for (float angle = 22.5f; angle < 360; angle += 45) {
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            Drawable icon = icons[(direction++) % icons.length];
            icon.setBounds(startX, startY, startX + size, startY + size);
            icon.draw(canvas);
            canvas.restore();
        }

        drawProgress(canvas, centerX, centerY, radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradients depend on the view centre, so they are rebuilt on each size change; before
        // the first call borderGradient and edgeGradient are null and onDraw skips those rings.
        borderGradient = new SweepGradient(w / 2, h / 2,
                new int[]{0xffff863b, 0xffffe862, 0xffff863b}, null);


        edgeGradient = new SweepGradient(w / 2, h / 2,
                new int[]{0xffffe862, 0xffff863b, 0xffffe862}, null);

        leftProgressGradient = new SweepGradient(w / 2, h / 2, new int[]{0xffff282a, 0xffff64cc, 0xffff282a, 0xffff64cc, 0xffff282a}, new float[]{0f, 0.25f, 0.5f, 0.75f, 1.0f});

        rightProgressGradient = new SweepGradient(w / 2, h / 2, new int[]{0xffc240f2, 0xff5be4ff, 0xffc240f2, 0xff5be4ff, 0xffc240f2}, new float[]{0f, 0.25f, 0.5f, 0.75f, 1.0f});

    }

    private AwardInfo[] awards;

    public void setGifts(AwardInfo[] awards) {
        this.awards = awards;
        invalidate();
    }

    /**
     * Reports only the light timer, which also drives the redraw loop.
     */
    public boolean isAnimating() {
        return lightAnimator != null && lightAnimator.isRunning();
    }
}

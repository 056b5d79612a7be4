/*
 * A send button that draws itself in one of two modes: a rounded normal button, or a square
 * count-down face with a shrinking circle. startCountDown, setCountDownMode and setButton switch
 * the mode and then call checkLayout, which asks for a new layout only when the measured shape no
 * longer fits the mode. onMeasure ignores the parent's specs. It measures a maxSize square in
 * count-down mode, and otherwise defaultWidth (doubled in large mode) by defaultHeight. onDraw
 * picks the painter from countDownMode, and in count-down mode it posts another invalidate on
 * every frame.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class CountDownButton extends View {

    /**
     * Read as a percentage in drawCountDown: 0 draws the circle at the full innerRadius and 100
     * shrinks it to nothing. Nothing here clamps the value.
     */
    private int countDownValue;

    /**
     * Selects both the square measurement in onMeasure and drawCountDown in onDraw.
     */
    private boolean countDownMode;
    private int defaultWidth;
    private int defaultHeight;
    private int maxSize;
    private int innerRadius;

    private Paint textPaint;
    private Paint strokePaint;
    private String buttonText;
    /**
     * While true, startCountDown returns without changing anything; a count-down that is already
     * running is not stopped.
     */
    private boolean suspended;
    private int countDownTextSize;
    private int textSize;

    private Rect textBounds;

    private Drawable circleGradient;
    private Drawable backgroundGradient;
    private Drawable disabledBackground;
    private Drawable enabledBackground;
    private Drawable defaultEnabledBackground;
    private Drawable defaultDisabledBackground;
    private Drawable largeEnabledBackground;
    private Drawable largeDisabledBackground;
    private boolean largeMode;

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * In count-down mode the view measures as a square. A relayout is requested only when the
     * squareness of the current measurement disagrees with the mode, so repeated calls in the same
     * mode cost nothing.
     */
    private void checkLayout() {
        boolean isSquare = getMeasuredHeight() == getMeasuredWidth();
        if (isSquare != countDownMode) {
            requestLayout();
        }
    }

    private void drawText(Canvas canvas, String buttonText, int measuredWidth, int measuredHeight) {
        if (buttonText == null) {
            buttonText = "";
        }
        textPaint.getTextBounds(buttonText, 0, buttonText.length(), textBounds);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Centres the text's ink bounds horizontally, then shifts 2 dp left. Example: width 200
        // and text 80 wide give 60 minus 2 dp.
        int x = (measuredWidth - textBounds.width()) / 2 - DisplayUtil.dpToPxWithContext(getContext(), 2.0F);
        // Centres the font's top-to-bottom box vertically and converts that to a baseline; top is
        // negative. Example: height 100, top -30, bottom 8 gives (100-8-30)/2 = 31, plus 30 =
        // baseline 61.
        int y = (measuredHeight - metricsInt.bottom + metricsInt.top) / 2 - metricsInt.top;
        canvas.drawText(buttonText, x, y, textPaint);
    }

    private void drawCountDown(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int centerX = measuredWidth / 2;
        int centerY = measuredHeight / 2;

        backgroundGradient.setBounds(0, 0, measuredWidth, measuredHeight);
        backgroundGradient.draw(canvas);

        // Multiplying before dividing keeps integer precision. Example: innerRadius 40 and
        // countDownValue 25 give 40*75/100 = 30.
        int radius = innerRadius * (100 - countDownValue) / 100;
        int drawRadius = centerX - radius;
        // In the square count-down layout centerX equals centerY, so drawRadius, which is derived
        // horizontally, also gives a bottom edge that mirrors the top.
        circleGradient.setBounds(drawRadius, centerY - radius, measuredWidth - drawRadius, measuredHeight - drawRadius);
        circleGradient.draw(canvas);

        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        // textPaint is shared by both modes, so the size is set on each draw. The colour is not
        // set here, so the text keeps the colour drawNormal last set, or the initial white.
        textPaint.setTextSize(countDownTextSize);
        drawText(canvas, buttonText, measuredWidth, measuredHeight);
    }

    private void drawNormal(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (isEnabled()) {
            enabledBackground.setBounds(0, 0, measuredWidth, measuredHeight);
            enabledBackground.draw(canvas);
        } else {
            disabledBackground.setBounds(0, 0, measuredWidth, measuredHeight);
            disabledBackground.draw(canvas);
        }

        textPaint.setTextSize(textSize);
        // Disabled text is white at 0x80 alpha, about half transparent.
        textPaint.setColor(isEnabled() ? 0xffffffff : 0x80ffffff);
        drawText(canvas, buttonText, measuredWidth, measuredHeight);
    }

    /**
     * Keeps the default backgrounds in their own fields so that setAsLargeMode(false) can restore
     * them after large mode has swapped in other drawables.
     */
    private void initResources(Context context) {
        countDownMode = false;
        defaultEnabledBackground = ContextUtils.getDrawable(context, R.drawable.bg_gift_panel_send);
        defaultDisabledBackground = ContextUtils.getDrawable(context, R.drawable.bg_gift_panel_send_disable);
        enabledBackground = defaultEnabledBackground;
        disabledBackground = defaultDisabledBackground;
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        countDownTextSize = getResources().getDimensionPixelSize(R.dimen.send_gift_count_down_size);
        textSize = getResources().getDimensionPixelSize(R.dimen.send_gift_text_size);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.btn_alpha));

        textBounds = new Rect();

        maxSize = getResources().getDimensionPixelSize(R.dimen.send_gift_def_max);
        innerRadius = getResources().getDimensionPixelSize(R.dimen.send_gift_inner_radius);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.send_gift_def_h);
        defaultWidth = getResources().getDimensionPixelSize(R.dimen.send_gift_def_w);

        circleGradient = getResources().getDrawable(R.drawable.camera_bg_gradient);
        backgroundGradient = getResources().getDrawable(R.drawable.send_gift_bg_gradient2);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * No invalidate is posted here. When the view is already square in count-down mode, the onDraw
     * loop picks up the new value on the next frame.
     */
    public void startCountDown(int minute, String buttonText) {
        if (suspended) {
            return;
        }
        countDownMode = true;
        this.countDownValue = minute;
        this.buttonText = buttonText;
        checkLayout();
    }

    public void setCountDownMode(boolean countDownMode) {
        this.countDownMode = countDownMode;
        checkLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (countDownMode) {
            drawCountDown(canvas);
            // Keeps redrawing for as long as count-down mode lasts, so changes to countDownValue
            // show without an explicit invalidate.
            postInvalidate();
        } else {
            drawNormal(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (countDownMode) {
            setMeasuredDimension(maxSize, maxSize);
        } else {
            // Large mode doubles only the width; the height stays defaultHeight.
            int width = largeMode ? defaultWidth * 2 : defaultWidth;
            setMeasuredDimension(width, defaultHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayout();
    }

    /**
     * The large backgrounds are built once, on first use, and cached. They are 14 dp rounded
     * rectangles, with the disabled one in the same colour at half alpha. Layout is requested only
     * when the flag actually changes, because only then does the measured width change.
     */
    public void setAsLargeMode(boolean value) {
        boolean requestLayout = largeMode != value;
        largeMode = value;
        if (largeMode) {
            int radius = DisplayUtil.dpToPx(14.0F);
            if (largeEnabledBackground == null) {
                float corner = radius;
                largeEnabledBackground = DrawableUtils.createRoundRectDrawable(0xFFFF1E76, corner, corner, corner, corner);
            }
            if (largeDisabledBackground == null) {
                float corner = radius;
                largeDisabledBackground = DrawableUtils.createRoundRectDrawable(0x80FF1E76, corner, corner, corner, corner);
            }
            enabledBackground = largeEnabledBackground;
            disabledBackground = largeDisabledBackground;
        } else {
            enabledBackground = defaultEnabledBackground;
            disabledBackground = defaultDisabledBackground;
        }
        if (requestLayout) {
            requestLayout();
        }
    }

    /**
     * Normal mode has no redraw loop, so after leaving count-down mode an invalidate is posted
     * explicitly.
     */
    public void setButton(String buttonText) {
        countDownMode = false;
        this.buttonText = buttonText;
        checkLayout();
        postInvalidate();
    }

    public void setSuspend(boolean suspend) {
        this.suspended = suspend;
    }
}

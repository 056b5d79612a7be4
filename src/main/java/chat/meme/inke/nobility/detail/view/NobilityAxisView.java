/*
 * Draws a horizontal axis chart: an upward Y-axis arrow, a rightward X-axis arrow, a gradient bar
 * whose length follows currentValue against the largest marker value, marker shapes and labels
 * along the X axis, a legend row at the top right, axis names, and a text plus icon after the
 * bar's end. onMeasure measures every text piece and the icon, onLayout turns those sizes into the
 * cached coordinate fields in a fixed order, and onDraw only reads those fields. Values are
 * clamped so the bar can pass the last marker by at most overflowValue, optionally animated. A tap
 * that lands on the bar calls the registered OnAxisClickListener.
 */
package chat.meme.inke.nobility.detail.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.config.StyleableIds;

import java.util.Arrays;

public class NobilityAxisView extends View {
    /**
     * Marker shape codes read by drawMarkers; any other value draws no shape.
     */
    public static final int SHAPE_ROUND = 1;
    public static final int SHAPE_DIAMOND = 2;

    /**
     * Legend symbol codes read by drawLegend; any other value draws no symbol, but the label and
     * spacing still take their place.
     */
    public static final int LEGEND_CIRCLE = 1;
    public static final int LEGEND_DIAMOND = 2;

    /**
     * Marker label placement: above the axis line or below it. Only a bottom marker can also show
     * its secondary label.
     */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = -1;

    /**
     * Only one animation runs at a time; animateValue and onDetachedFromWindow cancel it and
     * detach its listeners.
     */
    private ValueAnimator valueAnimator;
    private OnAxisClickListener axisClickListener;
    /**
     * How far a finger may move outside the view before the press stops counting as a tap.
     */
    private int touchSlop;
    private int viewWidth;
    private int viewHeight;
    /**
     * Value of the last marker after sorting, so it maps to the right end of the marker range. It
     * stays 0 until markers are measured, which disables clamping and makes valueToX return the
     * axis start.
     */
    private double maxValue;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private float yAxisLineWidth;
    private float xAxisLineWidth;
    private float axisArrowSize;
    private float halfYAxisLineWidth;
    private float halfXAxisLineWidth;
    private float barHeight;
    private int chartColor;
    /**
     * Value the bar is drawn for. During an animation it holds the interpolated value, not the
     * target.
     */
    private double currentValue;
    /**
     * Pixels kept between the largest marker and the X-axis arrow base, so that overflowing values
     * have room to be drawn.
     */
    private float overflowPadding;
    private float chartTextGap;
    private float yAxisNameMaxWidth;
    private float chartTextMargin;
    private int yAxisNameColor;
    private int xAxisNameColor;
    private int legendTextColor;
    private float legendTextSize;
    private float defaultTextSize;
    private float yAxisNameSize;
    private float xAxisNameSize;
    private float xAxisNamePadding;
    private float markerTextSize;
    private String yAxisName;
    private String xAxisName;
    private int chartTextColor;
    private float chartTextSize;
    private LegendItem[] legendItems;
    private float legendSpacing;
    private AxisMarker[] markers;
    /**
     * Set by setMarkers and cleared by measureMarkers, so sorting and text measurement run only
     * once per marker change.
     */
    private boolean markersDirty = true;
    private int tickLabelColor;
    private float cornerRadius;
    private int chartGradientStartColor;
    private int chartGradientEndColor;
    private float yAxisLeftX;
    private float chartStartX;
    private float yAxisStartX;
    private float yAxisX;
    private float xAxisBarLeftX;
    private float xAxisX;
    private float xAxisY;
    private float xAxisEndX;
    private float xAxisEndXOffset;
    private float halfLineLabelY;
    private float legendHalfHeight;
    private float contentLeftX;
    private float chartRightX;
    private float xAxisNameY;
    private float xAxisTopY;
    private float xAxisRightX;
    private float chartBottomY2;
    private float xAxisXTriangle;
    private float contentRightX;
    private float yAxisBottomOffset;
    private float contentBottomY;
    private float legendEndX;
    private float legendStartX;
    private float chartTopY2;
    private float legendTopY;
    private float legendRightX;
    private float legendBottomY;
    private float barCornerRadius;
    private float chartLeftX;
    private RectF chartRect;
    private CornerPathEffect cornerPathEffect;
    private Paint shapePaint;
    private Path shapePath;
    private Rect textBounds;
    private TextPaint textPaintDefault;
    /**
     * Corner radii for addRoundRect as eight x/y values in the order top-left, top-right,
     * bottom-right, bottom-left. Only the right-hand pairs are ever written.
     */
    private float[] gradientRadii;
    private LinearGradient chartGradient;
    private int tickTextColor;
    private float tickTextSize;
    private float tickLabelY;
    private String chartText;
    private float markerSpacing;
    private ChartTextMetrics chartTextMetrics;
    private float chartCenterY;
    /**
     * Pixel length between the axis start and the largest marker; valueToX scales value / maxValue
     * by it.
     */
    private float chartPixelWidth;
    private boolean legendDirty;
    /**
     * Per legend index, the label's {width, height}, filled by measureLegend and read by
     * drawLegend.
     */
    private SparseArray<float[]> legendSizes;
    private SparseArray<float[]> markerSizes;
    private float legendHeight;
    private StaticLayout xAxisNameLayout;
    private float legendTotalWidth;
    private float legendMinWidth;
    private float markerLabelSpacing;
    private float tickLabelBaseY;
    private int tickTextHeight;
    /**
     * Largest amount a value may exceed maxValue, derived from overflowPadding in onLayout. It is
     * 0 before the first layout.
     */
    private double overflowValue;
    private float markerTextMaxHeight;
    private Drawable iconDrawable;
    private int iconHeight;
    private int iconWidth;
    private TextPaint textPaint;
    private StaticLayout yAxisNameLayout;
    private float xAxisBaseY;
    private float yAxisTopY;
    private boolean touchTracking;

    /**
     * Measured size of chartText. textOffsetY is the shift from the bar's center line to the text
     * baseline that centers the glyph bounds vertically.
     */
    private static class ChartTextMetrics {
        private float width;
        private float height;
        private int bottom;
        private float textOffsetY;

        public void setMetrics(float width, float height, int bottom) {
            this.width = width;
            this.height = height;
            this.bottom = bottom;
            // With a zero height the offset is left as it was, which is 0 for a newly built
            // instance. Example: height 20 and bottom 4 give an offset of 6, so the glyphs span
            // from 10 above to 10 below the center.
            if (this.height > 0f) {
                this.textOffsetY = height / 2f - bottom;
            }
        }

        private ChartTextMetrics(float width, float height, int bottom) {
            setMetrics(width, height, bottom);
        }
    }

    /**
     * One tick on the X axis, placed at its value. Markers sort by value so that the last one
     * defines maxValue.
     */
    public static class AxisMarker implements Comparable<AxisMarker> {
        private double value;
        private String label;
        private String secondaryLabel;
        private float size = 10f;
        private int shape;
        private int position;
        private int color;

        @Override
        public int compareTo(@NonNull AxisMarker o) {
            // Double.compare gives a total order, NaN included, so Arrays.sort in measureMarkers
            // always succeeds.
            return Double.compare(this.value, o.value);
        }

        public void setValue(double value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setSecondaryLabel(String secondaryLabel) {
            this.secondaryLabel = secondaryLabel;
        }
    }

    public static class LegendItem {
        /**
         * White acts as "unset": drawLegend then paints the symbol in legendTextColor.
         */
        @ColorInt
        private int color = Color.WHITE;
        private float size = 10f;
        private int type;
        private String label;
        private float spacing;

        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public NobilityAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.chartRect = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The same flag is used for both TextPaints below.
        this.shapePaint = new Paint(1);
        this.shapePath = new Path();
        this.textBounds = new Rect();
        this.textPaintDefault = new TextPaint(1);
        this.gradientRadii = new float[8];
        this.legendDirty = true;
        this.legendSizes = new SparseArray<>();
        this.markerSizes = new SparseArray<>();
        this.markersDirty = true;
        this.textPaint = new TextPaint(1);
        // All sizes, colors and the icon come only from XML attributes. Anything not set stays 0
        // or null.
        readAttributes(context, attrs);
    }

    /**
     * The value is clamped first, so the animation runs toward the clamped target.
     */
    public void setValue(double value, boolean onAnimation) {
        // Captured before clamping overwrites it. If an animation is still running this is its
        // current intermediate value, so the bar continues from where it is.
        double prevValue = currentValue;
        setClampedValue(value);
        if (onAnimation) {
            animateValue(prevValue);
        } else {
            // No layout is requested here, so the right-side reserve chosen in onLayout stays as
            // it is until the next layout pass, even if the value now crosses maxValue.
            invalidate();
        }
    }

    /**
     * The array is kept by reference. The legend is measured again on the next onMeasure, and
     * every label must be non-null.
     */
    public void setLegendItems(LegendItem... items) {
        this.legendItems = items;
        this.legendDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * The array is kept by reference, and measureMarkers sorts it in place, so the caller's array
     * is reordered by value.
     */
    public void setMarkers(AxisMarker... markers) {
        this.markers = markers;
        this.markersDirty = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Removing the listeners first keeps a cancel from triggering one more value update
            // and redraw after detach.
            if (valueAnimator != null) {
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.cancel();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears any shader or path effect left from the previous frame before the axis arrows set
        // their own state.
        resetShapePaint();
        drawYAxis(canvas);
        drawXAxis(canvas);
        // The two axis lines have no paint setup of their own. They reuse the chartColor, fill
        // style and corner effect that drawTriangle just left on shapePaint, so they must follow
        // the arrow draws.
        drawRect(canvas, yAxisLeftX, yAxisTopY, chartStartX, yAxisBottomOffset);
        // Horizontal line, xAxisLineWidth thick, from the bar start to the X arrow base.
        drawRect(canvas, xAxisX, xAxisY, xAxisEndXOffset, halfLineLabelY);

        //draw interior
        float xAxisXEndTmp = getChartRightOffsetX();
        drawChartGradient(canvas, xAxisXEndTmp);

        //draw legend
        drawLegend(canvas);

        //draw markers
        drawMarkers(canvas);

        //draw X/Y name
        drawAxisNames(canvas);

        // Drawing this also sets the icon bounds that hitTestChartLine reads for the next tap.
        drawChartText(canvas, xAxisXEndTmp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.paddingLeft = getPaddingLeft();
        this.paddingTop = getPaddingTop();
        this.paddingRight = getPaddingRight();
        this.paddingBottom = getPaddingBottom();
        viewHeight = getHeight();
        viewWidth = getWidth();

        // Half widths let the lines and arrows be centered on shared axis positions.
        this.halfYAxisLineWidth = this.yAxisLineWidth / 2f;
        this.halfXAxisLineWidth = this.xAxisLineWidth / 2f;
        // legendHalfHeight is updated only when a legend has a height, so with no legend it keeps
        // its earlier value.
        if (this.legendHeight > 0f) {
            this.legendHalfHeight = this.legendHeight / 2f;
        }
        this.contentLeftX = paddingLeft;
        this.contentRightX = viewWidth - paddingRight;
        this.contentBottomY = viewHeight - paddingBottom;
        // The Y axis starts after the Y-axis name's layout width plus chartTextGap. With no name
        // it starts chartTextGap in from the left padding.
        this.chartLeftX = contentLeftX + chartTextGap + layoutWidth(yAxisNameLayout);

        // Room needed after the bar's end for the chart text, its margin and the icon.
        float legendWidth = chartTextWidth(chartTextMetrics) + chartTextMargin + iconWidth;

        // the wider reserve is only used while the value overflows the last marker
        if (currentValue > maxValue && legendWidth > legendMinWidth) {
            this.legendEndX = contentRightX - legendWidth;
        } else {
            this.legendEndX = contentRightX - legendMinWidth;
        }

        // Vertical position of the X arrow, leaving room below it for the tick labels and
        // secondary labels.
        this.xAxisBaseY = contentBottomY - markerLabelSpacing - tickTextHeight - markerTextMaxHeight - markerSpacing;

        // The order matters. Each step reads fields set by the earlier ones: the legend and
        // Y-arrow steps feed the Y line, the X arrow feeds both lines, and getXAxisOffset needs
        // the Y line's chartStartX and yAxisBottomOffset.
        getLegendOffset();
        getYAxisTriangleOffset();
        getXAxisTriangleOffset();
        getYAxisOffset();
        getXAxisOffset();

        // Midpoint between the Y arrow base and the top edge of the X-axis line. The bar, chart
        // text and icon are centered here.
        this.chartCenterY = yAxisTopY + (yAxisBottomOffset - yAxisTopY - xAxisLineWidth) / 2f;
        // Must follow getXAxisOffset. The largest marker sits overflowPadding to the left of the X
        // arrow base.
        this.chartPixelWidth = xAxisEndXOffset - xAxisX - overflowPadding;

        // Baseline for labels below the axis: the line's bottom edge plus the spacing and one
        // tick-text height. The secondary labels go one row lower.
        this.tickLabelY = markerLabelSpacing + halfLineLabelY + tickTextHeight;
        this.tickLabelBaseY = tickLabelY + markerTextMaxHeight + markerSpacing;

        // Depends on chartPixelWidth, so it has to be computed after it.
        this.overflowValue = getOverFlowValue();

        // Reapplies the clamp with the new overflowValue, because a layout change alters the
        // pixel-to-value ratio.
        clampValue();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Three bar heights plus the arrow size and the label rows below the axis. The legend's
        // height is not added. The measured tick and marker heights must already be set when this
        // is called.
        return (int) (barHeight * 3f + axisArrowSize + tickTextHeight + markerLabelSpacing + markerSpacing + markerTextMaxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every measurement runs before the size is chosen, because getSuggestedMinimumHeight
        // depends on the marker and tick text heights.
        measureLegend();

        buildYAxisLayout();

        buildXAxisLayout();

        measureMarkers();

        measureChartText();

        loadIconSize();

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        // Under AT_MOST the height is exactly the suggested minimum, without checking the parent's
        // limit.
        if (specMode == MeasureSpec.AT_MOST) {
            height = getSuggestedMinimumHeight();
        } else {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN makes this view receive the rest of the gesture.
                touchTracking = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving the view, enlarged by touchSlop on each side, turns the gesture into a
                // non-tap.
                if (!isTouchInBounds(x, y, touchSlop)) {
                    touchTracking = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only a gesture that stayed near the view counts, and the listener is called only
                // when the release point is on the bar.
                if (touchTracking) {
                    boolean isChartLineTouched = hitTestChartLine(x, y);
                    // view touch
                    if (axisClickListener != null && isChartLineTouched) {
                        // axis click callback
                        axisClickListener.onChartClick();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                touchTracking = false;
                break;
        }

        // Returns true while the gesture is still a tap candidate. Otherwise the default View
        // handling decides.
        return (touchTracking || super.onTouchEvent(event));
    }

    private boolean hitTestChartLine(float x, float y) {
        // If an icon has been drawn, the hit area extends to its right edge. Before the first draw
        // its bounds are empty, so the right edge falls back to the bar's end.
        int lineEnd = iconDrawable == null ? 0 : iconDrawable.getBounds().right;
        if (lineEnd <= 0) {
            lineEnd = (int) getChartRightOffsetX();
        }

        final float lineHalfHeight = barHeight / 2f;

        // The check comes after the bounds lookup but before any coordinate test.
        if (barHeight <= 0f || currentValue <= 0) {
            return false;//芯片线没有高度或没有数值时为隐藏状态，故不可点击
        }

        // The hit area is the band of barHeight centered on chartCenterY, from just past the Y
        // axis to lineEnd.
        return x > chartStartX && x <= lineEnd && y >= chartCenterY - lineHalfHeight && y <= chartCenterY + lineHalfHeight;
    }

    private boolean isTouchInBounds(float x, float y, float boxSize) {
        // The coordinates are view-local, so the bounds are 0 to width and 0 to height, widened by
        // boxSize on all sides.
        return x >= -boxSize && y >= -boxSize
                && x < this.getRight() - this.getLeft() + boxSize
                && y < this.getBottom() - this.getTop() + boxSize;
    }

    public void setChartText(String text) {
        this.chartText = text;
        requestLayout();
        invalidate();
    }

    public void setXAxisName(String XAxisName) {
        this.xAxisName = XAxisName;
        requestLayout();
        invalidate();
    }

    public void setYAxisName(String yAxisName) {
        this.yAxisName = yAxisName;
        requestLayout();
        invalidate();
    }

    /**
     * Only values above maxValue can be affected by the overflow clamp.
     */
    private void clampValue() {
        if (currentValue > maxValue) {
            setClampedValue(currentValue);
        }
    }

    private void prepareTextPaint(float fontSize, @ColorInt int color) {
        // The shared layout paint is fully reset, so every StaticLayout built here starts from the
        // same state.
        this.textPaint.reset();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(fontSize);
        this.textPaint.setColor(color);
    }

    /**
     * Returns null for null or empty text, and also when construction throws. Callers treat null
     * as nothing to draw and as zero width. The returned layout keeps using the shared textPaint.
     */
    private StaticLayout buildLayout(float fontSize, @ColorInt int color, String text, int maxWidth) {
        try {
            if (text != null) {
                prepareTextPaint(fontSize, color);
                try {
                    if (text.length() > 0) {
                        return new StaticLayout(text, this.textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void buildXAxisLayout() {
        // The X-axis name wraps within the minimum right-side reserve.
        this.xAxisNameLayout = buildLayout(xAxisNameSize, xAxisNameColor, xAxisName, (int) legendMinWidth);
    }

    private void buildYAxisLayout() {
        this.yAxisNameLayout = buildLayout(yAxisNameSize, yAxisNameColor, yAxisName, (int) yAxisNameMaxWidth);
    }

    /**
     * Pixel x of the bar's end for the current value.
     */
    private float getChartRightOffsetX() {
        return valueToX(this.currentValue);
    }

    private void drawChartText(Canvas canvas, float xAxisXEndTmp) {
        if (chartText != null && chartTextMetrics != null) {
            this.resetTextPaint();
            // drawText centers horizontally, so adding half the text width puts the text's left
            // edge chartTextMargin past the bar end.
            float tempChartIconStartX = xAxisXEndTmp + chartTextMargin + chartTextMetrics.width / 2f;
            // The baseline is shifted by textOffsetY so the measured glyph bounds are centered on
            // the bar.
            drawText(canvas, tempChartIconStartX, chartCenterY + chartTextMetrics.textOffsetY, chartTextColor, chartTextSize, chartText);

            if (iconDrawable != null) {
                int iconHalfH = iconHeight / 2;
                // The icon sits directly after the text, at its intrinsic size, vertically
                // centered on the bar.
                this.iconDrawable.setBounds(
                        (int) (tempChartIconStartX + chartTextMetrics.width / 2f),
                        (int) (chartCenterY - iconHalfH),
                        (int) (tempChartIconStartX + chartTextMetrics.width / 2f + iconWidth),
                        (int) (chartCenterY + iconHalfH));
                this.iconDrawable.draw(canvas);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        // Right-pointing arrowhead: its base is at xAxisEndX, spanning yAxisLineWidth vertically
        // around xAxisTopY, and its tip is axisArrowSize further right at xAxisRightX.
        drawTriangle(canvas, xAxisBarLeftX, xAxisNameY, xAxisRightX, xAxisTopY, xAxisEndX, xAxisXTriangle);
    }

    private void drawYAxis(Canvas canvas) {
        // Upward arrowhead: its tip is at (yAxisStartX, chartTopY2) and its base is yAxisLineWidth
        // wide, axisArrowSize lower.
        drawTriangle(canvas, yAxisStartX, chartTopY2, yAxisX, chartBottomY2, chartRightX, chartBottomY2);
    }

    private void resetTextPaint() {
        this.textPaintDefault.reset();
        this.textPaintDefault.setAntiAlias(true);
    }

    private void resetShapePaint() {
        this.shapePaint.reset();
        this.shapePaint.setAntiAlias(true);
    }

    /**
     * Reuses chartRect and shapePaint as they are, so the caller must have set the paint state.
     */
    private void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
        this.chartRect.left = left;
        this.chartRect.top = top;
        this.chartRect.right = right;
        this.chartRect.bottom = bottom;
        canvas.drawRect(this.chartRect, this.shapePaint);
    }

    /**
     * Only runs when chartText is set. If the text is later cleared, the old metrics stay, but
     * drawChartText checks the text too.
     */
    private void measureChartText() {
        if (chartText != null) {
            textPaintDefault.setTextSize(chartTextSize);
            this.textPaintDefault.getTextBounds(chartText, 0, chartText.length(), textBounds);
            // The advance width is used for placement, and the tight bounds are used for vertical
            // centering.
            this.chartTextMetrics = new ChartTextMetrics(textPaintDefault.measureText(chartText), textBounds.height(), textBounds.bottom);
        }
    }

    /**
     * The icon is drawn at its intrinsic size. Without an icon both sizes stay 0.
     */
    private void loadIconSize() {
        if (iconDrawable != null) {
            iconHeight = this.iconDrawable.getIntrinsicHeight();
            iconWidth = this.iconDrawable.getIntrinsicWidth();
        }
    }

    private float layoutWidth(StaticLayout tl) {
        if (tl == null) {
            return 0f;
        }
        return tl.getWidth();
    }

    private float chartTextWidth(ChartTextMetrics chartTextMetrics) {
        if (chartTextMetrics == null) {
            return 0f;
        }
        return chartTextMetrics.width;
    }

    /**
     * Animates from the given value to the already clamped currentValue over 800 ms with
     * ease-in-out, redrawing every frame.
     */
    private void animateValue(double from) {
        try {
            if (this.valueAnimator != null) {
                this.valueAnimator.removeAllUpdateListeners();
                this.valueAnimator.cancel();
            }
            // ValueAnimator has no built-in evaluator for double, so this interpolates linearly.
            // Example: from 200 to 600 at fraction 0.25 gives 300.
            this.valueAnimator = ValueAnimator.ofObject(new TypeEvaluator<Double>() {
                @Override
                public Double evaluate(float fraction, Double startValue, Double endValue) {
                    try {
                        return startValue + ((endValue - startValue) * fraction);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return currentValue;
                    }
                }
            }, from, this.currentValue);
            this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    try {
                        Double value = (Double) animator.getAnimatedValue();
                        // Each frame goes through the clamp again, so an intermediate value never
                        // exceeds the overflow limit.
                        setClampedValue(value);
                        postInvalidateOnAnimation();
                    } catch (Exception e) {
                        // If a frame fails, the view is redrawn at whatever value is currently
                        // stored.
                        applyValueAndRedraw(currentValue);
                    }
                }
            });
            this.valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.valueAnimator.setDuration(800L).start();
        } catch (Exception e) {
            // If the animator cannot be set up, the value is applied at once without animation.
            applyValueAndRedraw(currentValue);
        }
    }

    private void applyValueAndRedraw(double value) {
        setClampedValue(value);
        invalidate();
    }

    // values past the last marker may only overflow by overflowValue
    private void setClampedValue(double value) {
        // Example: maxValue 1000 and overflowValue 50. A value of 1200 is stored as 1050, while
        // 1030 stays as it is.
        double newValue = value;
        // With maxValue 0 (no markers measured yet), values are stored unclamped.
        if (newValue > maxValue && maxValue > 0) {
            if (newValue - maxValue > overflowValue) {
                newValue = maxValue + overflowValue;
            }
        }
        this.currentValue = newValue;
    }

    /**
     * Bar of height barHeight centered on chartCenterY, from just right of the Y axis to the
     * value's x position. A value of 0 gives an empty rect.
     */
    private void drawChartGradient(Canvas canvas, float xAxisXEndTmp) {
        float chartHalfHeight = barHeight / 2f;
        this.chartRect.left = chartStartX;
        this.chartRect.top = chartCenterY - chartHalfHeight;
        this.chartRect.bottom = chartCenterY + chartHalfHeight;
        this.chartRect.right = xAxisXEndTmp;

        this.resetShapePaint();
        this.shapePaint.setColor(chartGradientEndColor);
        // A new gradient is built every frame because its end point follows the bar's end, so the
        // full color range always spans the current bar.
        this.chartGradient = new LinearGradient(chartRect.left, chartRect.top, chartRect.right, chartRect.top,
                chartGradientStartColor, chartGradientEndColor, Shader.TileMode.CLAMP);
        this.shapePaint.setShader(this.chartGradient);

        // Indices 2 to 5 are the top-right and bottom-right radii, so only the leading end of the
        // bar is rounded. The left corners keep the array's default 0.
        this.gradientRadii[2] = barCornerRadius;
        this.gradientRadii[3] = barCornerRadius;
        this.gradientRadii[4] = barCornerRadius;
        this.gradientRadii[5] = barCornerRadius;

        this.shapePath.reset();
        this.shapePath.addRoundRect(this.chartRect, this.gradientRadii, Path.Direction.CCW);
        canvas.drawPath(this.shapePath, this.shapePaint);
    }

    /**
     * Fills a closed three-point path in chartColor.
     */
    private void drawTriangle(Canvas canvas, float startX, float startY, float startX1, float startY1, float endX, float endY) {
        this.shapePaint.setColor(chartColor);

        this.shapePath.reset();
        this.shapePath.moveTo(startX, startY);
        this.shapePath.lineTo(startX1, startY1);
        this.shapePath.lineTo(endX, endY);
        this.shapePath.lineTo(startX, startY);
        this.shapePath.close();
        // Rounds the arrow corners by cornerRadius. The effect stays on shapePaint for the axis
        // lines drawn next.
        if (this.cornerPathEffect != null) {
            this.shapePaint.setPathEffect(this.cornerPathEffect);
        }
        this.shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.shapePath, this.shapePaint);
    }

    private double getOverFlowValue() {
        // The result is the value whose pixel length is half of overflowPadding. Example: maxValue
        // 1000, padding 40 and chartPixelWidth 400 give 1000 × 20 / 400 = 50.
        if (overflowPadding > 0 && chartPixelWidth > 0) {
            return this.maxValue * (this.overflowPadding / 2 / this.chartPixelWidth);
        }
        return 0;
    }

    /**
     * The X-axis line starts at the Y line's right edge and ends at the arrow base. It is
     * xAxisLineWidth tall and its bottom edge is shared with the Y line.
     */
    private void getXAxisOffset() {
        this.xAxisX = chartStartX;
        this.xAxisY = this.yAxisBottomOffset - this.xAxisLineWidth;
        this.xAxisEndXOffset = this.xAxisEndX;
        this.halfLineLabelY = this.yAxisBottomOffset;
    }

    /**
     * The X arrow tip sits at legendEndX, so the axis and the legend row end at the same x.
     */
    private void getXAxisTriangleOffset() {
        this.xAxisXTriangle = xAxisBaseY;
        this.xAxisNameY = this.xAxisXTriangle - this.yAxisLineWidth;
        this.xAxisRightX = legendEndX;
        this.xAxisTopY = this.xAxisXTriangle - this.halfYAxisLineWidth;
        this.xAxisEndX = this.xAxisRightX - axisArrowSize;
        this.xAxisBarLeftX = this.xAxisEndX;
    }

    /**
     * The Y line is xAxisLineWidth wide and centered on the arrow's center line yAxisStartX. It
     * runs from the arrow base down to the X-axis line's bottom edge.
     */
    private void getYAxisOffset() {
        this.yAxisLeftX = this.yAxisX + this.halfYAxisLineWidth - this.halfXAxisLineWidth;
        this.chartStartX = this.yAxisStartX + this.halfXAxisLineWidth;
        this.yAxisBottomOffset = this.xAxisTopY + this.halfXAxisLineWidth;
        this.yAxisTopY = this.chartBottomY2;
    }

    /**
     * Every Y-axis position is derived from chartLeftX and the legend's half height.
     */
    private void getYAxisTriangleOffset() {
        this.yAxisX = chartLeftX;
        this.yAxisStartX = this.yAxisX + this.halfYAxisLineWidth;
        // The Y arrow tip is aligned with the vertical middle of the legend row. Example:
        // paddingTop 0 and legend height 20 put the tip at 10 and, with a 12 px arrow, its base at
        // 22.
        this.chartTopY2 = paddingTop + legendHalfHeight;
        this.chartRightX = this.yAxisX + this.yAxisLineWidth;
        this.chartBottomY2 = this.chartTopY2 + this.axisArrowSize;
    }

    /**
     * The legend row is right-aligned to legendEndX and starts at the top padding.
     */
    private void getLegendOffset() {
        this.legendStartX = this.legendEndX - this.legendTotalWidth;
        this.legendTopY = paddingTop;
        this.legendRightX = this.legendEndX;
        this.legendBottomY = this.legendTopY + this.legendHeight;
    }

    /**
     * Each item adds symbol size + label width + item spacing + legendSpacing. The row height is
     * the tallest label's bound height.
     */
    private void measureLegend() {
        try {
            if (legendDirty) {
                int index = 0;
                legendSizes.clear();
                legendTotalWidth = 0;
                legendHeight = 0;
                if (legendItems != null && legendItems.length > 0) {
                    for (LegendItem legendItem : legendItems) {
                        textPaintDefault.setTextSize(legendTextSize);
                        textPaintDefault.getTextBounds(legendItem.label, 0, legendItem.label.length(), textBounds);
                        float lw = textPaintDefault.measureText(legendItem.label);
                        int lh = textBounds.height();
                        // Example: two items of size 10 with spacing 4, labels 30 and 40 wide and
                        // legendSpacing 8 give 52 + 62 = 114.
                        legendTotalWidth += legendItem.size + lw + legendItem.spacing + legendSpacing;
                        if (lh > legendHeight) {
                            legendHeight = lh;
                        }
                        legendSizes.put(index, new float[]{lw, lh});
                        index++;
                    }
                }
                // Reached only if every label measured without error. After an exception (such as
                // a null label) the flag stays set and measuring is tried again on the next pass.
                legendDirty = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the markers, sets maxValue and measures the secondary labels. It runs only after
     * setMarkers.
     */
    private void measureMarkers() {
        if (!markersDirty) {
            return;
        }
        markersDirty = false;
        markerSizes.clear();
        markerTextMaxHeight = 0;
        textPaintDefault.setTextSize(tickTextSize);
        textPaintDefault.measureText("0");
        // The height of "0" at tick size stands for every tick label's height when reserving
        // vertical space.
        this.textPaintDefault.getTextBounds("0", 0, "0".length(), textBounds);
        tickTextHeight = textBounds.height();
        try {
            if (markers != null && markers.length > 0) {
                // Sorting in place puts the largest value last, which is then used as maxValue.
                Arrays.sort(markers);
                // With no markers maxValue keeps its previous value.
                maxValue = this.markers[this.markers.length - 1].value;
                int markerIndex = 0;
                for (AxisMarker axisMarker : markers) {
                    String secondaryLabel = axisMarker.secondaryLabel;
                    // Only secondary labels shown below the axis take vertical room, so only they
                    // count toward markerTextMaxHeight.
                    if (axisMarker.position == POSITION_BOTTOM && secondaryLabel != null) {
                        textPaintDefault.setTextSize(markerTextSize);
                        textPaintDefault.getTextBounds(secondaryLabel, 0, secondaryLabel.length(), textBounds);
                        float mw = textPaintDefault.measureText(secondaryLabel);
                        int mh = textBounds.height();
                        markerSizes.put(markerIndex, new float[]{mw, mh});
                        if (mh > markerTextMaxHeight) {
                            markerTextMaxHeight = mh;
                        }
                    }
                    markerIndex++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Diamond inscribed in the w by h box whose top-left corner is (x1, y1).
     */
    private void drawDiamond(Canvas canvas, float x1, float y1, float w, float h) {
        this.shapePath.reset();
        this.shapePath.moveTo(x1 + w / 2f, y1);
        this.shapePath.lineTo(x1, y1 + h / 2f);
        this.shapePath.lineTo(x1 + w / 2f, y1 + h);
        this.shapePath.lineTo(x1 + w, y1 + h / 2f);
        this.shapePath.lineTo(x1 + w / 2f, y1);
        this.shapePath.close();
        canvas.drawPath(this.shapePath, this.shapePaint);
    }

    /**
     * Lays out items left to right from legendStartX, advancing by the same amounts measureLegend
     * summed, so the row ends at legendEndX.
     */
    private void drawLegend(Canvas canvas) {
        try {
            if (legendItems != null && legendItems.length > 0) {
                float lastLegendWidth = legendStartX;
                float lastLegendHeight = legendTopY;

                int legendIndex = 0;
                for (LegendItem items : legendItems) {
                    lastLegendWidth = lastLegendWidth + legendSpacing;

                    resetShapePaint();
                    // A symbol left at the default white color follows legendTextColor instead.
                    shapePaint.setColor(items.color != Color.WHITE ? items.color : legendTextColor);
                    float[] wh = legendSizes.get(legendIndex);
                    float size = items.size;
                    float spacing = items.spacing;
                    if (items.type == LEGEND_DIAMOND) {
                        drawDiamond(canvas, lastLegendWidth, lastLegendHeight, size, size);
                    } else if (items.type == LEGEND_CIRCLE) {
                        // Pushes a circle smaller than the text row down so that its bottom lines
                        // up with the row's bottom. A larger circle starts at the row top.
                        float start = (legendHeight - size);
                        if (start <= 0) {
                            start = 0f;
                        }
                        drawFilledCircle(canvas, lastLegendWidth, lastLegendHeight + start, size / 2);
                    }
                    lastLegendWidth = lastLegendWidth + (spacing + size);
                    resetTextPaint();
                    float legendItemWidth = wh[0];
                    // Centered at x + width / 2, so the label's left edge sits at x. The baseline
                    // is at the row's bottom.
                    drawText(canvas, lastLegendWidth + legendItemWidth / 2, lastLegendHeight + legendHeight, legendTextColor, legendTextSize, items.label);
                    lastLegendWidth = lastLegendWidth + legendItemWidth;
                    legendIndex++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both layouts were built with the shared textPaint, and building the second one reset it.
     * Size and color are therefore set again before each draw.
     */
    private void drawAxisNames(Canvas canvas) {
        try {
            if (yAxisNameLayout != null) {
                textPaint.setTextSize(yAxisNameSize);
                // The Y-axis name sits at the content's left edge, vertically centered on the bar.
                drawLayout(canvas, yAxisNameLayout, contentLeftX, chartCenterY - yAxisNameLayout.getHeight() / 2, yAxisNameColor);
            }

            if (xAxisNameLayout != null) {
                textPaint.setTextSize(xAxisNameSize);
                // The X-axis name starts at the X arrow base, and its bottom edge sits
                // xAxisNamePadding above the arrowhead's top.
                drawLayout(canvas, xAxisNameLayout, xAxisBarLeftX, xAxisNameY - xAxisNamePadding - xAxisNameLayout.getHeight(), xAxisNameColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates so the layout's top-left corner lands at (dx, dy), then restores the canvas.
     */
    private void drawLayout(Canvas canvas, StaticLayout axisNameLayout, float dx, float dy, @ColorInt int color) {
        if (axisNameLayout != null) {
            canvas.save();
            canvas.translate(dx, dy);
            textPaint.setColor(color);
            axisNameLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the "0" origin label, then each marker's shape centered on the axis line at its value,
     * with its label above or below.
     */
    private void drawMarkers(Canvas canvas) {
        this.resetTextPaint();
        // The origin label is centered under the Y axis's center line.
        drawText(canvas, this.yAxisStartX, tickLabelY, tickTextColor, tickTextSize, "0");
        if (this.markers != null && markers.length > 0) {
            resetShapePaint();
            for (AxisMarker axisMarker : markers) {
                shapePaint.setColor(axisMarker.color);
                float chartXPos = valueToX(axisMarker.value);
                float size = axisMarker.size;
                float halfSize = size / 2f;
                // The diamond is offset by half its size so that, like the circle, it is centered
                // on the axis point.
                if (axisMarker.shape == SHAPE_DIAMOND) {
                    this.drawDiamond(canvas, chartXPos - halfSize, xAxisTopY - halfSize, axisMarker.size, axisMarker.size);
                } else if (axisMarker.shape == SHAPE_ROUND) {
                    this.drawCircle(canvas, chartXPos, xAxisTopY, halfSize);
                }
                if (axisMarker.position == POSITION_TOP) {
                    // Above the axis, the baseline sits markerLabelSpacing above the line's top
                    // edge.
                    this.drawText(canvas, chartXPos, xAxisY - markerLabelSpacing, tickTextColor, tickTextSize, axisMarker.label);
                } else if (axisMarker.position == POSITION_BOTTOM) {
                    this.drawText(canvas, chartXPos, tickLabelY, tickTextColor, tickTextSize, axisMarker.label);
                    if (axisMarker.secondaryLabel != null) {
                        this.resetTextPaint();
                        this.drawText(canvas, chartXPos, tickLabelBaseY, tickLabelColor, markerTextSize, axisMarker.secondaryLabel);
                        this.resetTextPaint();
                    }
                }
            }
        }
    }

    public void setOnAxisClickListener(OnAxisClickListener clickListener) {
        this.axisClickListener = clickListener;
    }

    public interface OnAxisClickListener {
        void onChartClick();
    }

    /**
     * Example: xAxisX 50, chartPixelWidth 400, maxValue 1000; a value of 250 maps to 150. A value
     * above maxValue maps past the last marker.
     */
    private float valueToX(double value) {
        if (maxValue == 0) {
            return xAxisX;
        }
        return xAxisX + (chartPixelWidth) * (float) (value / maxValue);
    }

    /**
     * Circle centered on the given point.
     */
    private void drawCircle(Canvas canvas, float centerX, float centerY, float radius) {
        this.shapePath.reset();
        this.shapePath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(this.shapePath, this.shapePaint);
    }

    /**
     * Circle placed by the top-left corner of its bounding box.
     */
    private void drawFilledCircle(Canvas canvas, float left, float top, float radius) {
        this.shapePath.reset();
        this.shapePath.addCircle(left + radius, top + radius, radius, Path.Direction.CCW);
        canvas.drawPath(this.shapePath, this.shapePaint);
    }

    /**
     * Center alignment makes x the horizontal middle of the text; y is its baseline.
     */
    private void drawText(Canvas canvas, float x, float y, int color, float size, String text) {
        textPaintDefault.setColor(color);
        textPaintDefault.setTextAlign(Paint.Align.CENTER);
        textPaintDefault.setTextSize(size);
        canvas.drawText(text, x, y, textPaintDefault);
    }

    /**
     * Reads the touch slop and the styled attributes. The TypedArray is recycled in every case.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, StyleableIds.NOBILITY_AXIS_VIEW_ATTRS);
            try {
                // These defaults come first, because several reads below fall back to
                // defaultTextSize, and legendMinWidth may be overridden below.
                this.defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
                this.xAxisNamePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());
                this.legendMinWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // indices into the view's styleable attribute array
            if (typedArray.hasValue(4)) {
                this.barHeight = typedArray.getDimension(4, barHeight);
            }
            if (typedArray.hasValue(11)) {
                this.chartColor = typedArray.getColor(11, this.chartColor);
            }
            if (typedArray.hasValue(16)) {
                this.xAxisLineWidth = typedArray.getDimension(16, this.xAxisLineWidth);
            }
            if (typedArray.hasValue(2)) {
                this.yAxisLineWidth = typedArray.getDimension(2, this.yAxisLineWidth);
            }
            if (typedArray.hasValue(1)) {
                this.axisArrowSize = typedArray.getDimension(1, this.axisArrowSize);
            }
            if (typedArray.hasValue(0)) {
                this.cornerRadius = typedArray.getDimension(0, this.cornerRadius);
            }
            if (typedArray.hasValue(6)) {
                this.barCornerRadius = typedArray.getDimension(6, barCornerRadius);
            }
            if (typedArray.hasValue(7)) {
                this.chartGradientStartColor = typedArray.getColor(7, this.chartGradientStartColor);
            }
            if (typedArray.hasValue(3)) {
                this.chartGradientEndColor = typedArray.getColor(3, this.chartGradientEndColor);
            }
            if (typedArray.hasValue(26)) {
                // Some reads give a fixed fallback, but they run only when the attribute has a
                // value.
                this.yAxisNameColor = typedArray.getColor(26, Color.WHITE);
            }
            if (typedArray.hasValue(29)) {
                this.yAxisNameSize = typedArray.getDimension(29, defaultTextSize);
            }
            if (typedArray.hasValue(19)) {
                this.markerTextSize = typedArray.getDimension(19, defaultTextSize);
            }
            if (typedArray.hasValue(13)) {
                this.legendTextColor = typedArray.getColor(13, this.legendTextColor);
            }
            if (typedArray.hasValue(15)) {
                this.legendTextSize = typedArray.getDimension(15, defaultTextSize);
            }
            if (typedArray.hasValue(14)) {
                this.legendSpacing = typedArray.getDimension(14, this.legendSpacing);
            }
            if (typedArray.hasValue(23)) {
                this.overflowPadding = typedArray.getDimension(23, this.overflowPadding);
            }
            if (typedArray.hasValue(25)) {
                this.tickTextSize = typedArray.getDimension(25, defaultTextSize);
            }
            if (typedArray.hasValue(24)) {
                this.tickTextColor = typedArray.getColor(24, this.tickTextColor);
            }
            if (typedArray.hasValue(12)) {
                this.markerLabelSpacing = typedArray.getDimension(12, markerLabelSpacing);
            }
            if (typedArray.hasValue(27)) {
                this.chartTextGap = typedArray.getDimension(27, chartTextGap);
            }
            if (typedArray.hasValue(18)) {
                this.markerSpacing = typedArray.getDimension(18, markerSpacing);
            }
            if (typedArray.hasValue(10)) {
                this.chartTextSize = typedArray.getDimension(10, defaultTextSize);
            }
            if (typedArray.hasValue(9)) {
                this.chartTextMargin = typedArray.getDimension(9, chartTextMargin);
            }
            if (typedArray.hasValue(8)) {
                this.chartTextColor = typedArray.getColor(8, this.chartTextColor);
            }
            if (typedArray.hasValue(5)) {
                // The icon drawn after the chart text. Its intrinsic size is read in onMeasure.
                this.iconDrawable = typedArray.getDrawable(5);
            }
            if (typedArray.hasValue(17)) {
                this.tickLabelColor = typedArray.getColor(17, Color.WHITE);
            }
            if (typedArray.hasValue(21)) {
                this.legendMinWidth = typedArray.getDimension(21, legendMinWidth);
            }
            if (typedArray.hasValue(28)) {
                this.yAxisNameMaxWidth = typedArray.getDimension(28, this.yAxisNameMaxWidth);
            }
            if (typedArray.hasValue(22)) {
                this.xAxisNameSize = typedArray.getDimension(22, xAxisNameSize);
            }
            if (typedArray.hasValue(20)) {
                this.xAxisNameColor = typedArray.getColor(20, Color.WHITE);
            }
            // Built last so that it uses the configured cornerRadius. If an earlier read throws,
            // it stays null and the arrows are drawn with sharp corners.
            this.cornerPathEffect = new CornerPathEffect(cornerRadius);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Null when obtainStyledAttributes itself failed, so there is nothing to recycle.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

    }
}

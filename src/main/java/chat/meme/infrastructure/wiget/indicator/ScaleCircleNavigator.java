/*
 * Draws one dot per page in a centred row and reports taps on the dots. The radii, spacing and
 * count decide the row width and each dot's centre through rowWidth and centerX, which onMeasure,
 * onDraw and onTouchEvent all share. onPageSelected moves the highlight; scroll progress is
 * ignored, so the highlight jumps from dot to dot instead of sliding.
 */
package chat.meme.infrastructure.wiget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots for a MagicIndicator: one circle a page, centred in a row; the selected page's circle
 * is drawn larger and in the selected colour. Tapping a circle reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    /**
     * One paint is reused for every circle; onDraw sets its colour before each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int selectedIndex;
    private int minRadius;
    private int maxRadius;
    private int circleSpacing;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        // Defaults are given in dp: at density 2, for example, the radii are 6 and 8 px and the
        // spacing is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = Math.round(3 * density);
        maxRadius = Math.round(4 * density);
        circleSpacing = Math.round(8 * density);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Keeps the selection in range; if the count shrinks below it, the selection falls back to
        // the first page.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setMinRadius(int minRadius) {
        // No requestLayout is needed, because the measured size depends only on maxRadius, the
        // spacing and the count.
        this.minRadius = minRadius;
        invalidate();
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
        requestLayout();
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        requestLayout();
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private float rowWidth() {
        // Every slot is 2*maxRadius wide, so selecting a page never moves the other dots; e.g. 3
        // circles with maxRadius 8 and spacing 16 give 48+32=80.
        return circleCount <= 0 ? 0 : circleCount * 2 * maxRadius + (circleCount - 1) * circleSpacing;
    }

    private float centerX(int index) {
        // Centred on the full view width; with width 100 and the row above, start is 10 and the
        // centres fall at 18, 42 and 66.
        float start = (getWidth() - rowWidth()) / 2f;
        return start + maxRadius + index * (2 * maxRadius + circleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) rowWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Tall enough for the larger radius plus the vertical padding.
        int height = resolveSize(2 * maxRadius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(centerX(i), cy, selected ? maxRadius : minRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or any circles, touches get the default View handling.
        if (circleClickListener == null || circleCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            // Picks the circle whose centre is nearest in x alone, so a tap anywhere on the view,
            // even outside the row, reports some circle.
            for (int i = 0; i < circleCount; i++) {
                float d = Math.abs(event.getX() - centerX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            // Only reports the index; the highlight changes when onPageSelected is called.
            circleClickListener.onClick(nearest);
        }
        // Consuming ACTION_DOWN as well is what lets the following ACTION_UP arrive.
        return true;
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // No range check here; onDraw highlights no circle when position lies outside 0 to
        // circleCount-1.
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Draws a two-thumb range selector and lets the user drag either thumb. Positions are integer
 * indices from 0 to 100, mapped to pixels by indexToX and back by xToIndex over the width left
 * after both thumbs. A touch-down near a thumb records it in pressedThumb, moves update that
 * thumb's index and redraw, and up or cancel reports the final indices and clears the press.
 * setRangeIndex sets both indices from code, clamped to the range.
 */
package chat.meme.inke.moments.video_photo.cutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range selector over the video thumbnail strip: a left and a right thumb whose positions are
 * indices 0..100 (percent of the strip). Pressing a thumb, releasing it and moving the selection
 * are reported to the OnRangeChangeListener.
 */
public class RangeSlider extends View {

    public interface OnRangeChangeListener {
        /** index 0 is the left thumb, 1 the right one. */
        void onKeyDown(int index);

        void onKeyUp(int index, int leftPercent, int rightPercent);

        void onSelectorPositionChanged(float startX, float endX);
    }

    private static final int MAX_INDEX = 100;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final int thumbWidth;
    private int leftIndex = 0;
    private int rightIndex = MAX_INDEX;
    /**
     * -1 when no thumb is held, 0 for the left thumb, 1 for the right; it is set on ACTION_DOWN,
     * cleared on ACTION_UP or ACTION_CANCEL, and gates every move.
     */
    private int pressedThumb = -1;
    private OnRangeChangeListener rangeChangeListener;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels; each thumb sits outside the selected span, so the track for indices is
        // the view width minus two thumbs.
        thumbWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x99000000);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setRangeIndex(int left, int right) {
        leftIndex = Math.max(0, Math.min(left, MAX_INDEX));
        // The right index is held at or above the left one, so right below left collapses the span
        // to a point (left 60, right 30 gives 60 and 60).
        rightIndex = Math.max(leftIndex, Math.min(right, MAX_INDEX));
        invalidate();
    }

    private float trackWidth() {
        // At least 1, so xToIndex never divides by zero before layout or in a view narrower than
        // two thumbs.
        return Math.max(1, getWidth() - 2 * thumbWidth);
    }

    /** x of the inner edge of the left thumb / the right thumb's left edge for an index. */
    private float indexToX(int index) {
        // With a 1000px width and 24px thumbs the track is 952, so index 50 maps to 24 + 476 =
        // 500.
        return thumbWidth + trackWidth() * index / MAX_INDEX;
    }

    private int xToIndex(float x) {
        // Inverse of indexToX, rounded to the nearest index; x over a thumb or outside the view
        // gives results below 0 or above 100, so the move handler clamps.
        return Math.round((x - thumbWidth) * MAX_INDEX / trackWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = indexToX(leftIndex);
        float right = indexToX(rightIndex);
        int height = getHeight();
        // Dims what lies outside both thumbs, frames the selection between their inner edges, then
        // paints the thumbs last so they sit on top of the frame.
        canvas.drawRect(0, 0, left - thumbWidth, height, maskPaint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), height, maskPaint);
        canvas.drawRect(left, 0, right, height, framePaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = indexToX(leftIndex);
                float right = indexToX(rightIndex);
                // Each hit zone is the thumb plus one thumb width on either side; the left zone is
                // tested first, so where the two zones overlap the left thumb wins.
                if (x >= left - 2 * thumbWidth && x <= left + thumbWidth) {
                    pressedThumb = 0;
                } else if (x >= right - thumbWidth && x <= right + 2 * thumbWidth) {
                    pressedThumb = 1;
                } else {
                    // Not consumed, so the rest of this gesture does not come here.
                    return false;
                }
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (rangeChangeListener != null) {
                    rangeChangeListener.onKeyDown(pressedThumb);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb < 0) {
                    return false;
                }
                int index = Math.max(0, Math.min(xToIndex(x), MAX_INDEX));
                if (pressedThumb == 0) {
                    // The thumbs stay at least one index apart: with the right thumb at 40,
                    // dragging the left to 55 stops it at 39.
                    leftIndex = Math.min(index, rightIndex - 1);
                } else {
                    rightIndex = Math.max(index, leftIndex + 1);
                }
                invalidate();
                if (rangeChangeListener != null) {
                    // Reports the pixel positions of the inner edges, not indices.
                    rangeChangeListener.onSelectorPositionChanged(indexToX(leftIndex), indexToX(rightIndex));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb < 0) {
                    return false;
                }
                if (rangeChangeListener != null) {
                    // A cancel reports like a release, with whatever indices the drag reached.
                    rangeChangeListener.onKeyUp(pressedThumb, leftIndex, rightIndex);
                }
                pressedThumb = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

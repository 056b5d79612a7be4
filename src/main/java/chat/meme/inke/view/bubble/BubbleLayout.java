/*
 * Draws a speech bubble behind its children: a rounded box plus a triangular arrow on one side,
 * filled in the bubble colour, with an optional soft shadow and an optional white outline. The
 * padding the caller gives is kept as a base, and applyPadding adds the arrow height on the
 * arrow's side before passing it to FrameLayout, so children never overlap the arrow.
 * setArrowDirection, setArrowEnabled, setArrowHeight and setPadding go through applyPadding
 * because they change that space; the other setters only affect drawing and just invalidate.
 * onDraw rebuilds the whole outline from the current fields on every pass.
 */
package chat.meme.inke.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.layout.Direction;

/**
 * Speech-bubble container: a rounded box in the bubble colour with a triangular arrow on one side
 * (the direction). The arrow's start lies at the arrow position along that side, or in the middle
 * while none is set. Content is padded so that it stays clear of the arrow.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private Direction direction = Direction.BOTTOM;
    private boolean arrowEnabled = true;
    private float arrowWidth;
    private float arrowHeight;
    /**
     * Negative means unset: onDraw then centres the arrow along its side. The same rule holds for
     * arrowTop.
     */
    private float arrowPosition = -1;
    private float arrowTop = -1;
    private float cornerRadius;
    private int bubbleColor = 0xCC000000;
    private float strokeWidth;
    private float shadowRadius;
    /**
     * The padding the caller asked for, before any arrow space. Keeping it apart lets applyPadding
     * recompute from scratch, so repeated changes of arrow size or side never pile up extra
     * padding.
     */
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout, like any ViewGroup, skips onDraw by default; without this the bubble would
        // not be painted at all.
        setWillNotDraw(false);
        // Defaults are in dp. For example, density 2 gives an arrow 24 px wide and 12 px high and
        // a 16 px corner radius.
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 12 * density;
        arrowHeight = 6 * density;
        cornerRadius = 8 * density;
        // Padding from XML attributes is captured as the base before applyPadding adds the arrow
        // space on top of it.
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
        applyPadding();
    }

    public void setArrowDirection(Direction direction) {
        // Null falls back to BOTTOM, so the switches in onDraw never see a null direction.
        this.direction = direction == null ? Direction.BOTTOM : direction;
        applyPadding();
    }

    public void setArrowEnabled(boolean enabled) {
        arrowEnabled = enabled;
        applyPadding();
    }

    /**
     * The width only affects the drawn triangle, not the padding, so a redraw is enough.
     */
    public void setArrowWidth(float width) {
        arrowWidth = width;
        invalidate();
    }

    public void setArrowHeight(float height) {
        arrowHeight = height;
        applyPadding();
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Start of the arrow along the top or bottom side, from the left edge.
     */
    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    public void setArrowOffset(float offset) {
        setArrowPosition(offset);
    }

    /**
     * Start of the arrow along the left or right side, from the top edge.
     */
    public void setArrowTop(float top) {
        arrowTop = top;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        invalidate();
    }

    /**
     * Whatever the caller sets becomes the new base, and the arrow space is re-added. Without this
     * override, a plain setPadding would drop the room reserved for the arrow.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        applyPadding();
    }

    private void applyPadding() {
        // Truncated to whole pixels. For example, an arrow of 10.5 px gives 10 px of padding.
        int arrow = arrowEnabled ? (int) arrowHeight : 0;
        super.setPadding(basePaddingLeft + (direction == Direction.LEFT ? arrow : 0),
                basePaddingTop + (direction == Direction.TOP ? arrow : 0),
                basePaddingRight + (direction == Direction.RIGHT ? arrow : 0),
                basePaddingBottom + (direction == Direction.BOTTOM ? arrow : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float arrow = arrowEnabled ? arrowHeight : 0;
        // Pulls the box in by half the stroke plus the shadow blur, so both stay inside the view.
        // For example, stroke 2 and shadow 4 give an inset of 5.
        float inset = strokeWidth / 2 + shadowRadius;
        box.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The box also gives up the arrow height on the arrow's side, leaving the gap between box
        // and view edge for the triangle. The default branch covers BOTTOM.
        switch (direction) {
            case LEFT:
                box.left += arrow;
                break;
            case RIGHT:
                box.right -= arrow;
                break;
            case TOP:
                box.top += arrow;
                break;
            default:
                box.bottom -= arrow;
                break;
        }
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        if (arrowEnabled && arrowHeight > 0 && arrowWidth > 0) {
            boolean horizontalSide = direction == Direction.TOP || direction == Direction.BOTTOM;
            float length = horizontalSide ? box.width() : box.height();
            float set = horizontalSide ? arrowPosition : arrowTop;
            // The start is measured along the box side. Example with a box 200 wide and an arrow
            // 24 wide: unset gives (200−24)/2 = 88; a set value of 190 is capped to 176 so the
            // triangle stays on the side. The max with 0 below keeps it from going negative when
            // the side is shorter than the arrow. Adding box.left or box.top turns the result into
            // view coordinates.
            float start = set < 0 ? (length - arrowWidth) / 2 : Math.min(set, length - arrowWidth);
            start = Math.max(0, start) + (horizontalSide ? box.left : box.top);
            // The triangle's base lies on the box edge, and its tip points outward by arrowHeight
            // at the middle of the base.
            Path arrowPath = new Path();
            switch (direction) {
                case LEFT:
                    arrowPath.moveTo(box.left, start);
                    arrowPath.lineTo(box.left - arrowHeight, start + arrowWidth / 2);
                    arrowPath.lineTo(box.left, start + arrowWidth);
                    break;
                case RIGHT:
                    arrowPath.moveTo(box.right, start);
                    arrowPath.lineTo(box.right + arrowHeight, start + arrowWidth / 2);
                    arrowPath.lineTo(box.right, start + arrowWidth);
                    break;
                case TOP:
                    arrowPath.moveTo(start, box.top);
                    arrowPath.lineTo(start + arrowWidth / 2, box.top - arrowHeight);
                    arrowPath.lineTo(start + arrowWidth, box.top);
                    break;
                default:
                    arrowPath.moveTo(start, box.bottom);
                    arrowPath.lineTo(start + arrowWidth / 2, box.bottom + arrowHeight);
                    arrowPath.lineTo(start + arrowWidth, box.bottom);
                    break;
            }
            arrowPath.close();
            // The union makes box and arrow a single outline, so the fill and the stroke trace one
            // shape with no line where they meet.
            path.op(arrowPath, Path.Op.UNION);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bubbleColor);
        // The paint is reused across draws, so the shadow is cleared explicitly when the radius is
        // 0. Otherwise a shadow from an earlier draw would stay.
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, Color.argb(0x40, 0, 0, 0));
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawPath(path, paint);
        // The outline is drawn after the fill and without a shadow, so the shadow falls only under
        // the filled shape.
        if (strokeWidth > 0) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }
        // Runs after the bubble is painted; FrameLayout draws the children afterwards, on top of
        // it.
        super.onDraw(canvas);
    }
}

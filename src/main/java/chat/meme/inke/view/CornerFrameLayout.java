/*
 * FrameLayout that clips drawing to a rounded rectangle, taking separate X and Y radii for each
 * corner from styled attributes or from setCornerRadii. The path is built in onSizeChanged, or in
 * setCornerRadii once the view has a size. onDraw clips the canvas to it whenever it is not empty.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.StyleableIds;

/**
 * 可以指定圆角的FrameLayout, <br/>
 * 使用[clipPath]来裁剪
 */

public class CornerFrameLayout extends FrameLayout {

    private static final String TAG = CornerFrameLayout.class.getSimpleName();

    /**
     * Holds x/y pairs ordered top-left, top-right, bottom-right, bottom-left, as Path.addRoundRect
     * requires.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The arguments give bottom-left before bottom-right, but they are written in clockwise array
     * order.
     */
    private void applyRadii(float topLeftX, float topLeftY, float topRightX, float topRightY,
                            float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
        radii[0] = topLeftX;
        radii[1] = topLeftY;

        radii[2] = topRightX;
        radii[3] = topRightY;

        radii[4] = bottomRightX;
        radii[5] = bottomRightY;

        radii[6] = bottomLeftX;
        radii[7] = bottomLeftY;
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When no attributes are given, the radii remain zero and no rounding happens.
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CornerRadius);
            // Each value falls back to the broader one: corner axis to corner radius
            // (radius1–radius4), then to the shared radius, then to 0. For example, a shared
            // radius of 8 px with only topLeftX set to 20 px gives 20 for that slot and 8 for the
            // other seven.
            float radius = typedArray.hasValue(6) ? typedArray.getDimension(6, 0) : 0;
            float radius1 = typedArray.hasValue(7) ? typedArray.getDimension(7, radius) : radius;
            float radius2 = typedArray.hasValue(10) ? typedArray.getDimension(10, radius) : radius;
            float radius3 = typedArray.hasValue(0) ? typedArray.getDimension(0, radius) : radius;
            float radius4 = typedArray.hasValue(3) ? typedArray.getDimension(3, radius) : radius;

            float topLeftX = typedArray.hasValue(8) ? typedArray.getDimension(8, radius1) : radius1;
            float topLeftY = typedArray.hasValue(9) ? typedArray.getDimension(9, radius1) : radius1;
            float topRightX = typedArray.hasValue(11) ? typedArray.getDimension(11, radius2) : radius2;
            float topRightY = typedArray.hasValue(12) ? typedArray.getDimension(12, radius2) : radius2;
            float bottomLeftX = typedArray.hasValue(1) ? typedArray.getDimension(1, radius3) : radius3;
            float bottomLeftY = typedArray.hasValue(2) ? typedArray.getDimension(2, radius3) : radius3;
            float bottomRightX = typedArray.hasValue(4) ? typedArray.getDimension(4, radius4) : radius4;
            float bottomRightY = typedArray.hasValue(5) ? typedArray.getDimension(5, radius4) : radius4;
            applyRadii(topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY, bottomRightX, bottomRightY);
            invalidate();
        } catch (Exception e) {
            // Errors are printed and construction continues. Radii not yet applied stay zero.
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }


    /**
     * Sets a single radius per corner for both axes. The path is rebuilt immediately once the view
     * has a positive size; otherwise the next onSizeChanged builds it with these radii.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        applyRadii(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomLeftRadius, bottomLeftRadius, bottomRightRadius, bottomRightRadius);
        if (getWidth() > 0 && getHeight() > 0) {
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty path, as before the first layout, means no clipping. The clip affects only
        // drawing after super.onDraw.
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing always rebuilds the outline from the stored radii so the clip follows the new
        // bounds.
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
    }
}

/*
 * ConstraintLayout that clips drawing to a rounded rectangle with independent X and Y radii for
 * each corner. Radii come from styled attributes at construction or from setCornerRadii.
 * onSizeChanged rebuilds the path for the current size, and onDraw clips the canvas with it once
 * it exists.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.StyleableIds;

/**
 * 可以指定圆角的ConstraintLayout, <br/>
 * 使用[clipPath]来裁剪
 */

public class CornerConstraintLayout extends ConstraintLayout {

    private static final String TAG = CornerConstraintLayout.class.getSimpleName();

    /**
     * Four x/y pairs in the order Path.addRoundRect expects: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The parameters list bottom-left before bottom-right, but storage follows the clockwise array
     * order, so bottom-right lands in slots 4–5.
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

    public CornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes every radius stays 0.
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CornerRadius);
            // Radii fall back in three steps: each corner axis uses its own value, else that
            // corner's radius, else the shared radius, else 0. For example, setting only the
            // shared radius to 12 px makes all eight entries 12 px.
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
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }


    /**
     * Each corner gets equal X and Y radii. The path is rebuilt here only after a size change has
     * built it; before that, onSizeChanged builds it later with these radii.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        applyRadii(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomLeftRadius, bottomLeftRadius, bottomRightRadius, bottomRightRadius);
        if (!path.isEmpty()) {
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // clipPath limits drawing done afterwards on this canvas. What super.onDraw already
        // painted is unaffected, and nothing is clipped before the first size change.
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change so the rounded outline always matches the current bounds.
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
    }
}

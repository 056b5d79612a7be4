/*
 * onBoundsChange rebuilds the marker's outline: a square of the shorter side at the top-left of
 * the bounds, rounded fully except at the bottom-left corner. draw fills that path with the paint.
 */
package chat.meme.inke.view.seekbar.internal.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The seek bar's value marker: a circle with a pointed bottom-left corner, filled in one colour.
 * Its path is also the outline of the view that shows it.
 */
public class MarkerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MarkerDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * Returns the live path object, which is rebuilt in place on every bounds change.
     */
    public Path getPath() {
        return path;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path.reset();
        // For example, bounds of 40×60 give r = 20 and a 40×40 square at the top of the bounds.
        float r = Math.min(bounds.width(), bounds.height()) / 2f;
        RectF oval = new RectF(bounds.left, bounds.top, bounds.left + 2 * r, bounds.top + 2 * r);
        // The corner radii are listed top-left, top-right, bottom-right, bottom-left; the last
        // pair is 0, so the bottom-left corner stays sharp and forms the point.
        path.addRoundRect(oval, new float[]{r, r, r, r, r, r, 0, 0}, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent because alpha can change and the area outside the rounded shape is
     * left empty.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

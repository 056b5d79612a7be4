/*
 * Draws a white rounded-rectangle outline that can leave one rectangular region unpainted. The
 * constructor fixes the stroke, corner radius and inset, and onBoundsChange shrinks the drawable's
 * bounds by that inset into the shared bounds field. Each draw call rebuilds the path from that
 * field.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class RoundRectBorderDrawable extends Drawable {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();
  private final RectF bounds = new RectF();

  private float strokeWidth;
  private float cornerRadius;
  /**
   * The inset stays 0 when the stroke width is 0, so the shape then uses the bounds unchanged.
   */
  private float inset;
  private Rect clipBounds;

  public RoundRectBorderDrawable(Rect clipBounds, float strokeWidth, float cornerRadius) {
    this.clipBounds = clipBounds;
    this.strokeWidth = strokeWidth;
    this.cornerRadius = cornerRadius;
    if (strokeWidth != 0) {
      // Shrink the shape by half the stroke width so the stroke stays within the bounds.
      inset = strokeWidth / 2.0f;
    }
  }

  @Override public void draw(Canvas canvas) {
    path.reset();
    paint.setColor(0xFFFFFFFF);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);

    // The path is reset and rebuilt on every draw, so it always follows the latest bounds.
    path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);

    // Saving and restoring around the clip keeps the clip from leaking into the caller's later
    // drawing on the same canvas.
    int saveCount = canvas.save();
    if (clipBounds != null) {
      // DIFFERENCE removes clipBounds from the drawable area, so no stroke is painted inside that
      // rectangle.
      canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
    }
    canvas.drawPath(path, paint);
    canvas.restoreToCount(saveCount);
  }

  /**
   * Bounds (0,0,100,100) with stroke 4 give an inset of 2, so the outline is traced on
   * (2,2,98,98).
   */
  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    this.bounds.left = bounds.left + inset;
    this.bounds.top = bounds.top + inset;
    this.bounds.right = bounds.right - inset;
    this.bounds.bottom = bounds.bottom - inset;
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }
}

/*
 * Draws a rounded rectangle with a gradient border and a second gradient fill inside it. Geometry
 * and shaders are built lazily in draw and discarded in onBoundsChange, so the next draw rebuilds
 * them for the current bounds. One shared Paint is reset and reconfigured for each pass, which is
 * why alpha and the color filter are also kept in fields.
 */
package title;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtil;

/**
 * <pre>
 *     desc   : 渐变框
 * </pre>
 */
public class GradientBorderDrawable extends Drawable {
	private RectF strokeBounds;
	private RectF fillBounds;
	private LinearGradient strokeGradient;
	private LinearGradient fillGradient;
	private Paint paint = new Paint();
	/**
	 * One density-independent pixel converted to pixels; the same value sets the inset of the
	 * fill.
	 */
	private float strokeWidth = DisplayUtil.dpToPx(1.0F);
	/**
	 * Corner radius in pixels, used for both the stroke and the fill rectangles.
	 */
	private int radius;
	private int alpha = 255;
	private ColorFilter colorFilter;

	public GradientBorderDrawable(int radius) {
		this.radius = radius;
	}

	private void drawFill(Canvas canvas) {
		if (fillGradient == null) {
			// Spans strokeBounds diagonally from top-left to bottom-right and mirrors beyond it.
			// The fill reuses the stroke's rectangle, so both gradients run over the same extent.
			fillGradient = new LinearGradient(strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom,
					Color.parseColor("#66747270"), Color.parseColor("#66150a01"), Shader.TileMode.MIRROR);
		}
		// The reset clears the stroke style and width left by drawStroke, so the style, shader,
		// alpha and filter are all set again here.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(fillGradient);
		paint.setAlpha(alpha);
		paint.setColorFilter(colorFilter);
		canvas.drawRoundRect(fillBounds, radius, radius, paint);
	}

	private void drawStroke(Canvas canvas) {
		if (strokeGradient == null) {
			strokeGradient = new LinearGradient(strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom,
					Color.parseColor("#d49443"), Color.parseColor("#f9e2b1"), Shader.TileMode.MIRROR);
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setShader(strokeGradient);
		paint.setAlpha(alpha);
		paint.setColorFilter(colorFilter);
		canvas.drawRoundRect(strokeBounds, radius, radius, paint);
	}

	@Override
	protected void onBoundsChange(@NonNull Rect bounds) {
		// Clearing all four caches forces the next draw to rebuild the rectangles and gradients
		// for the new size.
		strokeBounds = null;
		fillBounds = null;
		strokeGradient = null;
		fillGradient = null;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// Rects and gradients are captured on the first draw after the bounds change.
		if (strokeBounds == null) {
			Rect bounds = getBounds();
			// A stroke is centred on its path, so insetting by half its width keeps it inside the
			// bounds, and the fill is inset by the full width to sit inside the stroke. With
			// bounds 0,0,100,40 and a 3 px stroke, strokeBounds is 1.5,1.5,98.5,38.5 and
			// fillBounds is 3,3,97,37.
			float v = strokeWidth / 2.0F;
			strokeBounds = new RectF(bounds.left + v, bounds.top + v, bounds.right - v, bounds.bottom - v);
			fillBounds = new RectF(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth);
		}
		// The fill is painted last, so it covers the stroke wherever the two shapes overlap.
		drawStroke(canvas);
		drawFill(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		// The value is stored because every draw pass resets the paint and reapplies alpha from
		// this field.
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		paint.setColorFilter(colorFilter);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

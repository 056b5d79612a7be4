/*
 * Draws a FrameLayout with corners rounded to a radius of 12 dp, applied both to its own drawing
 * (draw) and to its children (dispatchDraw). onSizeChanged keeps rect equal to the view bounds,
 * and each draw rebuilds the shared path from rect and radius. On API 28 and later the canvas is
 * clipped to the path; on earlier versions the content goes into an offscreen layer that the path
 * then masks.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtil;

/**
 * FrameLayout with rounded corners: clips to a path on API 28+,
 * otherwise masks a saved layer with a DST_IN xfermode.
 */
public class FilletFrameLayout extends FrameLayout
{
	private Paint paint;
	private Path path;
	private RectF rect;
	private int radius;

	public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	private void clipDispatchDraw(Canvas canvas)
	{
		canvas.save();
		canvas.clipPath(buildRoundRectPath());
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	private void saveLayerDispatchDraw(Canvas canvas)
	{
		// The content is drawn into a layer the size of rect. Drawing the path with the DST_IN
		// paint keeps only the layer pixels that fall inside the rounded rectangle, and restore
		// composites the result back.
		canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		canvas.drawPath(buildRoundRectPath(), paint);
		canvas.restore();
	}

	private void clipDraw(Canvas canvas)
	{
		canvas.save();
		canvas.clipPath(buildRoundRectPath());
		// super.draw also calls the overridden dispatchDraw, so the children pass through the
		// rounding a second time inside this clip.
		super.draw(canvas);
		canvas.restore();
	}

	private void saveLayerDraw(Canvas canvas)
	{
		canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.drawPath(buildRoundRectPath(), paint);
		canvas.restore();
	}

	/**
	 * Reuses a single Path object, resetting it each time, so no new path is allocated per frame.
	 */
	private Path buildRoundRectPath()
	{
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		return path;
	}

	private void init()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		rect = new RectF();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		radius = DisplayUtil.dpToPx(12.0F);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			clipDispatchDraw(canvas);
		else
			saveLayerDispatchDraw(canvas);
	}

	/**
	 * super.draw is still called, from inside clipDraw or saveLayerDraw, wrapped by the clip or
	 * layer; the lint suppression covers that indirect call.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void draw(Canvas canvas)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			clipDraw(canvas);
		else
			saveLayerDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		rect.set(0,0, w, h);
	}
}

/*
 * Draws the image as usual, then paints a filled circle in maskColor and a ring in borderColor
 * over it, centred in the view. Both colours start transparent, so the view looks like a plain
 * image view until a setter is called, and each setter invalidates the view so it redraws.
 */
package chat.meme.inke.family.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image view: maskColor fills the circle, borderColor draws a ring around it.
 */
public class NiceImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = Color.TRANSPARENT;
    private int maskColor = Color.TRANSPARENT;
    private final float borderWidth;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is 2dp converted to pixels, for example 6px at density 3.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 100x80 view at density 1 gives a centre of (50,40), a ring radius of 40-2=38
        // and a fill of radius 36 inside the ring.
        float radius = Math.min(cx, cy) - borderWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawCircle(cx, cy, radius - borderWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}

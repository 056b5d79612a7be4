/*
 * Builds a Picasso Transformation that turns a bitmap into a rounded-corner image with an optional
 * solid border. The factory only wraps its three arguments in RoundedTransformation. transform
 * first paints the border onto the source, copying it first if needed. It then draws the source
 * through a BitmapShader into a new ARGB_8888 bitmap shaped as a rounded rectangle, and recycles
 * the input. key feeds Picasso's cache, so it encodes every parameter that changes the output.
 */
package app.image.rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import java.util.Locale;

public class RoundedTransforms {
    public static Transformation rounded(final int radius, final int borderColor,
            final int borderWidth) {
        return new RoundedTransformation(radius, borderColor, borderWidth);
    }

    private static class RoundedTransformation implements Transformation {
        private final int radius;
        private final int color;
        private final int borderWidth;

        RoundedTransformation(int radius, int color, int borderWidth) {
            this.radius = radius;
            this.color = color;
            this.borderWidth = borderWidth;
        }

        private Paint shaderPaint(Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(
                    new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            return paint;
        }

        private Paint fillPaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            return paint;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap dest;
            // A width of zero or less skips the border. Canvas needs a mutable bitmap, so an
            // immutable source is replaced by a mutable ARGB_8888 copy and the original is
            // recycled.
            if (borderWidth > 0) {
                if (!source.isMutable()) {
                    Bitmap mutableCopy = source.copy(Bitmap.Config.ARGB_8888, true);
                    source.recycle();
                    source = mutableCopy;
                }
                Canvas borderCanvas = new Canvas(source);
                Paint borderPaint = fillPaint();
                Path path = new Path();
                // INVERSE_EVEN_ODD fills everything outside the path. Only the frame between the
                // bitmap edges and the inset rounded rectangle gets the border color, which the
                // outer rounding later trims to the same radius.
                path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                path.addRoundRect(insetBounds(source.getWidth(), source.getHeight(), borderWidth),
                        radius, radius, Path.Direction.CW);
                borderCanvas.drawPath(path, borderPaint);
            }
            // Corners that fall outside the full-size rounded rectangle stay transparent in this
            // new bitmap.
            dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            Paint paint = shaderPaint(source);
            canvas.drawRoundRect(insetBounds(source.getWidth(), source.getHeight(), 0), radius,
                    radius, paint);
            // dest is always a freshly created bitmap, so the source, or its mutable copy, is
            // recycled here.
            if (source != dest) {
                source.recycle();
            }
            return dest;
        }

        /**
         * Shrinks the bitmap bounds by inset on every side; for example, width 100, height 80 and
         * inset 2 give (2, 2, 98, 78).
         */
        private RectF insetBounds(int width, int height, int inset) {
            return new RectF(inset, inset, width - inset, height - inset);
        }

        @Override
        public String key() {
            // For example, radius 8, color -1 and borderWidth 2 give "rounded-8--1-2".
            return String.format(Locale.US, "rounded-%s-%s-%s", radius, color, borderWidth);
        }
    }
}

/*
 * Static factories build Android background drawables: solid or gradient rounded rectangles,
 * stroked shapes, and a two-layer progress bar drawable. DrawableBuilder gathers shape, colour,
 * stroke, corner and alpha settings and applies them to one GradientDrawable in build. Most
 * factories catch any exception, print it and return null, so callers must handle a null result.
 */
package chat.meme.inke.utils;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableUtils {

    /**
     * Rounded rectangle filled with {@code color}; {@code topLeft}, {@code topRight},
     * {@code bottomRight} and {@code bottomLeft} are the radii of those corners.
     */
    @Nullable
    public static android.graphics.drawable.Drawable createRoundRectDrawable(@ColorInt int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Any exception while building the shape is printed and swallowed, and the method then
        // returns null.
        try {
            // Each corner takes an x and a y radius, so four corners need eight values. For
            // example, topLeft = 8 gives {8, 8, ...} for the top-left corner.
            float[] radius = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            // RoundRectShape gets no inset and no inner radii, so it draws a solid shape with no
            // hole in the middle.
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radius, null, null));
            Paint paint = shape.getPaint();
            // setFlags replaces every paint flag, leaving only anti-aliasing on.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            return shape;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static android.graphics.drawable.Drawable createCornerGradient(GradientDrawable.Orientation orientation, @ColorInt int[] colors, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        try {
            // Same x/y pair layout as createRoundRectDrawable, so each corner is rounded by the
            // same amount in both directions.
            float[] radius = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
            gradientDrawable.setCornerRadii(radius);
            return gradientDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param radius       corner radii as x/y pairs : topLeft, topRight, bottomRight, bottomLeft
     */
    public static android.graphics.drawable.Drawable createStrokedGradient(GradientDrawable.Orientation o, @ColorInt int[] colors, float[] radius, int strokeWidth, @ColorInt int strokeColors) {
        // The radius array goes to setCornerRadii unchanged, so the caller must supply eight
        // values as x/y pairs in the documented corner order.
        try {
            GradientDrawable drawable = new GradientDrawable(o, colors);
            drawable.setStroke(strokeWidth, strokeColors);
            drawable.setCornerRadii(radius);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static android.graphics.drawable.Drawable createSolidStrokedRect(@ColorInt int fillColor, float cornerRadius, int strokeWidth, @ColorInt int strokeColors) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fillColor);
            drawable.setStroke(strokeWidth, strokeColors);
            // All four corners get the same radius. For example, cornerRadius = 6 gives eight 6s,
            // which equals calling setCornerRadius(6).
            float radius[] = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            drawable.setCornerRadii(radius);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param radius       corner radii as x/y pairs : topLeft, topRight, bottomRight, bottomLeft
     */
    @Nullable
    public static android.graphics.drawable.Drawable createSolidStrokedWithRadii(@ColorInt int fillColor, @NonNull float[] radius, int strokeWidth, @ColorInt int strokeColors) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fillColor);
            drawable.setStroke(strokeWidth, strokeColors);
            drawable.setCornerRadii(radius);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static android.graphics.drawable.Drawable createGradient(GradientDrawable.Orientation orientation, @ColorInt int[] colors) {
        try {
            return new GradientDrawable(orientation, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static LayerDrawable createProgressDrawable(int defaultColor, int leftColor, int rightColor, int cornerRadius) {
        // Layer 0 is the track and layer 1 is the fill. Both are built with the same cornerRadius,
        // so their outlines match.
        Drawable[] layers = new Drawable[2];
        layers[0] = createRoundRectDrawable(defaultColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        // ScaleDrawable with LEFT gravity, scaleWidth 1 and scaleHeight -1 shrinks only the width
        // as the level drops. The gradient stays anchored at the left edge. For example, progress
        // 30 of 100 sets level 3000, so the gradient covers 30% of the width.
        layers[1] = new ScaleDrawable(createCornerGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor}, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Gravity.LEFT, 1f, -1f); //progress

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // ProgressBar finds its layers by these ids. It sets the level on the
        // android.R.id.progress layer, which is the ScaleDrawable.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public static Drawable buildDrawable(@NonNull DrawableBuilder builder) {
        return builder.build();
    }

    /**
     * The builder creates its GradientDrawable once, in the constructor, and build applies the
     * settings to that same object. Calling build again therefore changes and returns the same
     * instance.
     */
    public static class DrawableBuilder {

        GradientDrawable drawable;
        @ColorInt
        private int[] colors;
        private GradientDrawable.Orientation orientation;
        private ColorStateList solidColor;
        private int gradientType;

        /**
         * Stays -1 until setStroke is called. build passes it to setStroke as it is.
         */
        private int strokeWidth = -1;
        private ColorStateList strokeColor;
        private float strokeDashWidth = 0;
        private float strokeDashGap = 0;

        private float cornerRadius = 0f;
        private float[] cornerRadii = null;
        /**
         * -1 means build leaves the drawable's alpha untouched; any value from 0 up is applied.
         */
        private int alpha = -1;

        /**
         * Only LINE and OVAL are kept as given. RECTANGLE, and any other int such as RING,
         * produces a rectangle.
         */
        public DrawableBuilder(int shape) {
            drawable = new GradientDrawable();
            switch (shape) {
                case GradientDrawable.LINE:
                case GradientDrawable.OVAL:
                    drawable.setShape(shape);
                    break;
                case GradientDrawable.RECTANGLE:
                default:
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    break;
            }
        }

        public Drawable build() {
            // cornerRadii takes precedence over cornerRadius. A radius of 0 sets no corner at all.
            if (cornerRadii != null)
                drawable.setCornerRadii(cornerRadii);
            else if (cornerRadius > 0)
                drawable.setCornerRadius(cornerRadius);

            // A colours array makes a gradient; otherwise the solid colour is used. With neither
            // set, setColor receives a null ColorStateList.
            if (colors != null)
                drawable.setColors(colors);
            else
                drawable.setColor(solidColor);

            if (orientation != null)
                drawable.setOrientation(orientation);

            // gradientType is 0 unless set, which is GradientDrawable.LINEAR_GRADIENT.
            drawable.setGradientType(gradientType);
            // The stroke is always applied. Dash width and gap of 0 draw a solid line.
            drawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);

            if (alpha >= 0)
                drawable.setAlpha(alpha);

            return drawable;
        }

        public DrawableBuilder setCornerRadius(float cornerRadius) {
            // Negative values are clamped to 0. For example, -4 becomes 0, so build sets no
            // radius. Clearing cornerRadii lets this uniform radius take effect in build.
            this.cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;
            this.cornerRadii = null;
            return this;
        }

        public DrawableBuilder setStroke(int width, @ColorInt int color) {
            this.strokeWidth = width;
            // The single colour is wrapped in a one-state ColorStateList, so the stroke looks the
            // same in every view state.
            this.strokeColor = ColorStateList.valueOf(color);
            return this;
        }

        public DrawableBuilder setSolidColor(@ColorInt int color) {
            this.solidColor = ColorStateList.valueOf(color);
            return this;
        }
    }
}

package imaging;

import com.facebook.drawee.generic.RoundingParams;

/**
 * Rounding, circle and border options of an image request. ImageLoader.options(..) turns them
 * into Fresco RoundingParams; the setters return this so that they chain.
 */
public class ImageRequestOptions {

    public boolean isCircle;
    public float cornerRadius;
    private float[] cornerRadii;
    private int borderColor;
    private float borderWidth;
    private float padding;
    private boolean skipMemoryCache;

    /**
     * Plain options: no rounding, no border, memory cache on.
     */
    public static ImageRequestOptions defaultOptions() {
        return new ImageRequestOptions();
    }

    public static ImageRequestOptions roundedCorners(float radius) {
        return new ImageRequestOptions().setCornerRadius(radius);
    }

    /**
     * Pixel sizes come as int from Kotlin callers (DisplayUtil.dpToPx), which do not widen them
     * to float.
     */
    public static ImageRequestOptions roundedCorners(int radius) {
        return roundedCorners((float) radius);
    }

    public static ImageRequestOptions cornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new ImageRequestOptions().setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public static ImageRequestOptions circle() {
        return new ImageRequestOptions().setRoundAsCircle(true);
    }

    public ImageRequestOptions setCornerRadius(float radius) {
        cornerRadius = radius;
        cornerRadii = null;
        return this;
    }

    public ImageRequestOptions setCornerRadius(int radius) {
        return setCornerRadius((float) radius);
    }

    public ImageRequestOptions setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public ImageRequestOptions setRoundAsCircle(boolean circle) {
        isCircle = circle;
        return this;
    }

    public ImageRequestOptions setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public ImageRequestOptions setBorderColor(int color) {
        borderColor = color;
        return this;
    }

    public ImageRequestOptions setBorderWidth(float width) {
        borderWidth = width;
        return this;
    }

    /**
     * Space between the border and the image.
     */
    public ImageRequestOptions setPadding(float padding) {
        this.padding = padding;
        return this;
    }

    public ImageRequestOptions setBorderWidth(int width) {
        return setBorderWidth((float) width);
    }

    public ImageRequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * The Fresco rounding for these options, or null when they neither round nor draw a border.
     */
    public RoundingParams toRoundingParams() {
        RoundingParams params;
        if (isCircle) {
            params = RoundingParams.asCircle();
        } else if (cornerRadii != null) {
            params = RoundingParams.fromCornersRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);
        } else if (cornerRadius > 0 || borderWidth > 0) {
            params = RoundingParams.fromCornersRadius(cornerRadius);
        } else {
            return null;
        }
        if (borderWidth > 0) {
            params.setBorder(borderColor, borderWidth);
        }
        params.setPadding(padding);
        return params;
    }
}

/*
 * Builds an android.graphics.Matrix that places a frame inside a view for a chosen ScaleMode. Each
 * matrix is a scale about a pivot point in view coordinates, so its ratios are relative to the
 * view: 1.0 on both axes leaves a frame stretched over the whole view unchanged, and image size
 * over view size shrinks it back to the image's own pixel size. getMatrix picks the ratio rule
 * (stretch, fit, crop, original size, or original only when it fits) and the anchor, and
 * alignMatrix turns both into the matrix.
 */
package chat.meme.mediaplayer;

import android.graphics.Matrix;

public class DrawableUtils {

    private final ImageSize imageSize;
    private final ImageSize viewSize;

    /**
     * The first argument is the view size and the second the image size; all four dimensions must
     * be nonzero, since the ratio methods divide by them and a zero gives infinite or NaN scales.
     */
    public DrawableUtils(ImageSize px, ImageSize size) {
        this.viewSize = px;
        this.imageSize = size;
    }

    /**
     * Keeps the image at its own pixel size when it fits the view on both axes, otherwise falls
     * back to fitCenter; a 200x100 image in a 1000x500 view stays 200x100 in the middle, a
     * 2000x500 one is fitted.
     */
    private Matrix centerInside() {
        Matrix matrix;
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            matrix = originalAligned(AlignPosition.CENTER);
        } else {
            matrix = fitCenter();
        }
        return matrix;
    }

    /**
     * Same fit test as centerInside, anchored at the bottom-right corner in both branches.
     */
    private Matrix endInside() {
        Matrix matrix;
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            matrix = originalAligned(AlignPosition.RIGHT_BOTTOM);
        } else {
            matrix = fitEnd();
        }
        return matrix;
    }

    /**
     * Fills the view with aspect ratio kept and lets the overflow spill past the anchor: scaleX
     * and scaleY would make the image exactly as wide or as tall as the view, and dividing the
     * larger by each gives ratios relative to a view-filling frame. Example: view 1000x500, image
     * 200x200 gives 5 and 2.5, scale 5, ratios 1 and 2, so with CENTER the frame spans y from -250
     * to 750.
     */
    private Matrix cropFill(AlignPosition position) {
        float scaleX = (float) this.viewSize.getWidth() / this.imageSize.getWidth();
        float scaleY = (float) this.viewSize.getHeight() / this.imageSize.getHeight();
        float scale = Math.max(scaleX, scaleY);
        return alignMatrix(scale / scaleX, scale / scaleY, position);
    }

    /**
     * Like cropFill but with the smaller factor, so the whole image shows and empty bands may
     * remain; the same example gives scale 2.5, ratios 0.5 and 1, and with CENTER a 500x500 frame
     * spanning x from 250 to 750.
     */
    private Matrix fitCrop(AlignPosition position) {
        float w = (float) this.viewSize.getWidth() / this.imageSize.getWidth();
        float x = (float) this.viewSize.getHeight() / this.imageSize.getHeight();
        float x2 = Math.min(w, x);
        return alignMatrix(x2 / w, x2 / x, position);
    }

    /**
     * Despite their names, left and xRatio are the x and y scale factors, and top and yRatio the
     * pivot's x and y.
     */
    private Matrix mapRectMatrix(float left, float xRatio, float top, float yRatio) {
        Matrix matrix = new Matrix();
        matrix.setScale(left, xRatio, top, yRatio);
        return matrix;
    }

    /**
     * LEFT and TOP put the pivot at 0, CENTER at half the view size, RIGHT and BOTTOM at the full
     * width or height; since a scale about a point keeps that point fixed, the anchored edge stays
     * put while the frame grows or shrinks toward it.
     */
    private Matrix alignMatrix(float xRatio, float yRatio, AlignPosition mePivotPoint) {
        Matrix mapMatrix;
        switch (mePivotPoint) {
            case LEFT_TOP:
                mapMatrix = mapRectMatrix(xRatio, yRatio, 0.0f, 0.0f);
                break;
            case LEFT_CENTER:
                mapMatrix = mapRectMatrix(xRatio, yRatio, 0.0f, this.viewSize.getHeight() / 2.0f);
                break;
            case LEFT_BOTTOM:
                mapMatrix = mapRectMatrix(xRatio, yRatio, 0.0f, this.viewSize.getHeight());
                break;
            case CENTER_TOP:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth() / 2.0f, 0.0f);
                break;
            case CENTER:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth() / 2.0f, this.viewSize.getHeight() / 2.0f);
                break;
            case CENTER_BOTTOM:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth() / 2.0f, this.viewSize.getHeight());
                break;
            case RIGHT_TOP:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth(), 0.0f);
                break;
            case RIGHT_CENTER:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth(), this.viewSize.getHeight() / 2.0f);
                break;
            case RIGHT_BOTTOM:
                mapMatrix = mapRectMatrix(xRatio, yRatio, this.viewSize.getWidth(), this.viewSize.getHeight());
                break;
            default:
                throw new IllegalArgumentException("Illegal MePivotPoint");
        }
        return mapMatrix;
    }

    /**
     * Gives the same matrix as originalAligned(LEFT_TOP); getMatrix uses it for ScaleMode.NONE.
     */
    private Matrix originalSize() {
        return alignMatrix(((float) this.imageSize.getWidth()) / ((float) this.viewSize.getWidth()), ((float) this.imageSize.getHeight()) / ((float) this.viewSize.getHeight()), AlignPosition.LEFT_TOP);
    }

    /**
     * Image-to-view ratios undo the stretch over the view: a 200x100 image in a 1000x500 view gets
     * 0.2 and 0.2, and an image larger than the view gets ratios above 1 and is cut off.
     */
    private Matrix originalAligned(AlignPosition definePivot) {
        return alignMatrix(((float) this.imageSize.getWidth()) / ((float) this.viewSize.getWidth()), ((float) this.imageSize.getHeight()) / ((float) this.viewSize.getHeight()), definePivot);
    }

    /**
     * Same fit test as centerInside, anchored at the top-left corner.
     */
    private Matrix startInside() {
        Matrix matrix;
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            matrix = originalAligned(AlignPosition.LEFT_TOP);
        } else {
            matrix = fitStart();
        }
        return matrix;
    }

    /**
     * Position-only modes draw the image unscaled, _CROP modes fill and crop, FIT modes fit it
     * whole and _INSIDE modes fit only an image too large for the view; any mode not listed
     * returns null.
     */
    public Matrix getMatrix(ScaleMode scaleType) {
        switch (scaleType) {
            case FIT_XY:
                return fitXY();
            case FIT_START:
                return fitStart();
            case FIT_CENTER:
                return fitCenter();
            case FIT_END:
                return fitEnd();
            case LEFT_TOP:
                return originalAligned(AlignPosition.LEFT_TOP);
            case LEFT_CENTER:
                return originalAligned(AlignPosition.LEFT_CENTER);
            case LEFT_BOTTOM:
                return originalAligned(AlignPosition.LEFT_BOTTOM);
            case CENTER_TOP:
                return originalAligned(AlignPosition.CENTER_TOP);
            case CENTER:
                return originalAligned(AlignPosition.CENTER);
            case CENTER_BOTTOM:
                return originalAligned(AlignPosition.CENTER_BOTTOM);
            case RIGHT_TOP:
                return originalAligned(AlignPosition.RIGHT_TOP);
            case RIGHT_CENTER:
                return originalAligned(AlignPosition.RIGHT_CENTER);
            case RIGHT_BOTTOM:
                return originalAligned(AlignPosition.RIGHT_BOTTOM);
            case NONE:
                return originalSize();
            case LEFT_TOP_CROP:
                return cropFill(AlignPosition.LEFT_TOP);
            case LEFT_CENTER_CROP:
                return cropFill(AlignPosition.LEFT_CENTER);
            case LEFT_BOTTOM_CROP:
                return cropFill(AlignPosition.LEFT_BOTTOM);
            case CENTER_TOP_CROP:
                return cropFill(AlignPosition.CENTER_TOP);
            case CENTER_CROP:
                return cropFill(AlignPosition.CENTER);
            case CENTER_BOTTOM_CROP:
                return cropFill(AlignPosition.CENTER_BOTTOM);
            case RIGHT_TOP_CROP:
                return cropFill(AlignPosition.RIGHT_TOP);
            case RIGHT_CENTER_CROP:
                return cropFill(AlignPosition.RIGHT_CENTER);
            case RIGHT_BOTTOM_CROP:
                return cropFill(AlignPosition.RIGHT_BOTTOM);

            case START_INSIDE:
                return startInside();
            case CENTER_INSIDE:
                return centerInside();
            case END_INSIDE:
                return endInside();
            default:
                return null;
        }
    }

    private Matrix fitCenter() {
        return fitCrop(AlignPosition.CENTER);
    }

    private Matrix fitEnd() {
        return fitCrop(AlignPosition.RIGHT_BOTTOM);
    }

    private Matrix fitStart() {
        return fitCrop(AlignPosition.LEFT_TOP);
    }

    /**
     * Identity scale, so the frame stays stretched over the whole view and may be distorted.
     */
    private Matrix fitXY() {
        return alignMatrix(1.0f, 1.0f, AlignPosition.LEFT_TOP);
    }
}

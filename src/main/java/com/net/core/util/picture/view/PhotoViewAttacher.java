package com.net.core.util.picture.view;

import android.graphics.RectF;
import android.view.View;

/**
 * The listener types an IPhotoView takes: taps on the photo and on the view, drags, display
 * matrix changes and scale changes.
 */
public class PhotoViewAttacher {

    /** x and y are the tap position as fractions (0 to 1) of the displayed photo. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** x and y are the tap position in view pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }

    /** rect is the photo's new display rectangle. */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }
}

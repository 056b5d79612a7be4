/*
 * Declares the control surface of a zoomable, rotatable photo view. Callers read and set three
 * zoom levels, the current scale and scale type, and rotation. They can also read or replace the
 * display matrix and rectangle, and register listeners for taps, drags, long clicks, and changes
 * to the matrix and the scale. Each deprecated min, mid or max accessor has a counterpart under
 * the minimum, medium or maximum name.
 */
package com.net.core.util.picture.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.Nullable;

public interface IPhotoView {
    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    boolean canZoom();

    @kotlin.Deprecated(message = "")
    float getMinScale();

    float getMinimumScale();

    @kotlin.Deprecated(message = "")
    float getMidScale();

    float getMediumScale();

    @kotlin.Deprecated(message = "")
    float getMaxScale();

    float getMaximumScale();

    float getScale();

    @Nullable
    ImageView.ScaleType getScaleType();

    @Nullable
    Bitmap getVisibleRectangleBitmap();

    @kotlin.Deprecated(message = "")
    void setMinScale(float minScale);

    void setMinimumScale(float minimumScale);

    @kotlin.Deprecated(message = "")
    void setMidScale(float midScale);

    void setMediumScale(float mediumScale);

    @kotlin.Deprecated(message = "")
    void setMaxScale(float maxScale);

    void setMaximumScale(float maximumScale);

    /**
     * Sets all three zoom levels in one call instead of three separate setters.
     */
    void setScaleLevels(float minimumScale, float mediumScale, float maximumScale);

    void setOnLongClickListener(@Nullable View.OnLongClickListener listener);

    void setOnPhotoTapListener(@Nullable PhotoViewAttacher.OnPhotoTapListener listener);

    @Nullable
    PhotoViewAttacher.OnPhotoTapListener getOnPhotoTapListener();

    void setOnViewTapListener(@Nullable PhotoViewAttacher.OnViewTapListener listener);

    @Nullable
    PhotoViewAttacher.OnViewTapListener getOnViewTapListener();

    void setOnViewDragListener(@Nullable PhotoViewAttacher.OnViewDragListener listener);

    void setOnMatrixChangeListener(@Nullable PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnScaleChangeListener(@Nullable PhotoViewAttacher.OnScaleChangeListener listener);

    void setOnDoubleTapListener(@Nullable android.view.GestureDetector.OnDoubleTapListener listener);

    void setZoomTransitionDuration(int milliseconds);

    void setZoomable(boolean zoomable);

    void setScaleType(@Nullable ImageView.ScaleType scaleType);

    @kotlin.Deprecated(message = "use {@link #setRotationTo(float)}")
    void setPhotoViewRotation(float rotationDegree);

    void setRotationBy(float rotationDegree);

    void setRotationTo(float rotationDegree);

    void setScale(float scale);

    /**
     * The boolean lets callers choose whether the view animates to the new scale.
     */
    void setScale(float scale, boolean animate);

    /**
     * Unlike the shorter overloads, this one takes an explicit focal point for the scale change.
     */
    void setScale(float scale, float focalX, float focalY, boolean animate);

    @Nullable
    RectF getDisplayRect();

    @Nullable
    Matrix getDisplayMatrix();

    boolean setDisplayMatrix(@Nullable Matrix finalMatrix);

    /**
     * Returns an IPhotoView, so a caller can reach whatever object actually carries out these
     * operations.
     */
    @Nullable
    IPhotoView getIPhotoViewImplementation();

    boolean isScaling();
}

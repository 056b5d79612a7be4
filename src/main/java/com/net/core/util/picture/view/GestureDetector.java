/*
 * Declares a touch gesture detector. It consumes MotionEvents, reports whether a scale or drag is
 * in progress, and passes drags, flings and scales to an OnGestureListener.
 */
package com.net.core.util.picture.view;

import android.view.MotionEvent;

import org.jetbrains.annotations.Nullable;

public interface GestureDetector {

    boolean onTouchEvent(@Nullable MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(@Nullable OnGestureListener listener);

}

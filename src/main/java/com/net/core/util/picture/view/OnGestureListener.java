/*
 * Receives drag deltas, fling start points with velocities, and scale factors with their focus
 * points from a gesture detector.
 */
package com.net.core.util.picture.view;

public interface OnGestureListener {

    void onDrag(float deltaX, float deltaY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}

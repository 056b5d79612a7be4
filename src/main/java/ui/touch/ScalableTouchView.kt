/*
 * Adds pinch scaling on top of pointer tracking: each non-null event goes to a
 * ScaleGestureDetector before the base handling, and the detector's progress backs isScaling. Each
 * valid scale step goes to the inherited listener with the focus point.
 */
package ui.touch

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

class ScalableTouchView(context: Context?) : PointerTrackingView(context) {
    private val scaleDetector: ScaleGestureDetector
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // Fed first, so isScaling already reflects this event when the base class handles it.
            scaleDetector.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    override val isScaling: Boolean
        get() = scaleDetector.isInProgress

    init {
        // A null context throws here.
        scaleDetector = ScaleGestureDetector(context!!, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scaleFactor = detector.scaleFactor
                // Returning false for NaN or infinite factors makes the detector measure the next
                // factor from the last accepted span.
                return if (scaleFactor.isNaN() || scaleFactor.isInfinite()) {
                    false
                } else {
                    listener.onScale(scaleFactor, detector.focusX, detector.focusY)
                    true
                }
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {}
        })
    }
}

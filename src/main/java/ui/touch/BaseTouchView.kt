package ui.touch

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.net.core.util.picture.view.OnGestureListener
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

/**
 * Turns single-pointer touch events into drag and fling callbacks on [listener]; subclasses follow
 * the active pointer of a multi-touch gesture and add pinch scaling.
 */
open class BaseTouchView(context: Context?) {
    lateinit var listener: OnGestureListener

    /** Where the last drag step ended; subclasses move it when another pointer takes over. */
    var touchX = 0f
    var touchY = 0f

    private val touchSlop: Float
    private val minimumVelocity: Float
    private var velocityTracker: VelocityTracker? = null
    private var dragging = false

    init {
        val configuration = ViewConfiguration.get(context!!)
        touchSlop = configuration.scaledTouchSlop.toFloat()
        minimumVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
    }

    open fun getX(ev: MotionEvent): Float = ev.x

    open fun getY(ev: MotionEvent): Float = ev.y

    open val isScaling: Boolean
        get() = false

    /**
     * A drag starts once the pointer has moved the touch slop away from where it went down; an up
     * during a drag faster than the minimum fling velocity reports a fling.
     */
    open fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply { addMovement(event) }
                touchX = getX(event)
                touchY = getY(event)
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val x = getX(event)
                val y = getY(event)
                val dx = x - touchX
                val dy = y - touchY
                if (!dragging) {
                    dragging = hypot(dx, dy) >= touchSlop
                }
                if (dragging) {
                    listener.onDrag(dx, dy)
                    touchX = x
                    touchY = y
                    velocityTracker?.addMovement(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                if (dragging && tracker != null) {
                    touchX = getX(event)
                    touchY = getY(event)
                    tracker.addMovement(event)
                    tracker.computeCurrentVelocity(1000)
                    val velocityX = tracker.xVelocity
                    val velocityY = tracker.yVelocity
                    if (max(abs(velocityX), abs(velocityY)) >= minimumVelocity) {
                        listener.onFling(touchX, touchY, velocityX, velocityY)
                    }
                }
                recycleTracker()
            }
            MotionEvent.ACTION_CANCEL -> recycleTracker()
        }
        return true
    }

    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }
}

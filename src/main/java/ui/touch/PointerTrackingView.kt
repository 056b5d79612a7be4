/*
 * Keeps touch coordinates tied to one pointer during multi-touch. onTouchEvent updates the active
 * pointer id and its index in the current event, then hands the event to the base view, and getX
 * and getY read from that index. When the active finger lifts while another remains, tracking
 * moves to a remaining pointer and the inherited touchX and touchY jump to its position.
 */
package ui.touch

import android.content.Context
import android.view.MotionEvent

open class PointerTrackingView(context: Context?) : BaseTouchView(context) {
    private var activePointerId = INVALID_POINTER_ID
    private var activePointerIndex = 0

    override fun getX(ev: MotionEvent): Float {
        return try {
            ev.getX(activePointerIndex)
        } catch (e: Exception) {
            // Falls back to the first pointer when the stored index is not valid for this event.
            ev.x
        }
    }

    override fun getY(ev: MotionEvent): Float {
        return try {
            ev.getY(activePointerIndex)
        } catch (e: Exception) {
            ev.y
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event!!.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> activePointerId = event.getPointerId(0)
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = MotionEventUtils.getActionIndex(event.action)
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // With two pointers, lifting index 0 hands tracking to index 1; lifting any
                    // other index hands it to 0.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    touchX = event.getX(newPointerIndex)
                    touchY = event.getY(newPointerIndex)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activePointerId = INVALID_POINTER_ID
        }
        // After up or cancel this looks up pointer id 0 and may yield -1, which the coordinate
        // getters catch.
        activePointerIndex = event.findPointerIndex(
            if (activePointerId != INVALID_POINTER_ID) activePointerId else 0
        )
        return super.onTouchEvent(event)
    }

    companion object {
        private const val INVALID_POINTER_ID = -1
    }
}

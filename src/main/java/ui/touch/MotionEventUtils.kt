package ui.touch

import android.view.MotionEvent

object MotionEventUtils {
    /** The index of the pointer that a POINTER_DOWN or POINTER_UP action concerns. */
    fun getActionIndex(action: Int): Int {
        return (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
    }
}

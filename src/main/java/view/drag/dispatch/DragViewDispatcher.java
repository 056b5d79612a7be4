/*
 * Static entry points for the move-start, touch-move, move-end and move-update events of a
 * drag-and-scale view. None of them calls the listener or reads the event, view or coordinates.
 */
package view.drag.dispatch;

import android.view.MotionEvent;
import android.view.View;

import chat.meme.inke.view.drag.DragScaleView;

/**
 * No-op callbacks for DragScaleView.OnMoveListener.
 */
public final class DragViewDispatcher {

    /**
     * Nothing is dereferenced, so null arguments are accepted and each call returns at once.
     */
    public static void dispatchMoveStart(DragScaleView.OnMoveListener l, final View v,
                                         final float x, final float y,
                                         final float rawX, final float rawY) {
        // no-op
    }

    /**
     * The MotionEvent is neither read nor recycled here, so the caller keeps ownership of it.
     */
    public static void dispatchTouchMove(DragScaleView.OnMoveListener l, final MotionEvent e, final View v,
                                         final float rawX, final float rawY) {
        // no-op
    }

    public static void dispatchMoveEnd(DragScaleView.OnMoveListener l, final View v,
                                       final float rawX, final float rawY) {
        // no-op
    }

    public static void dispatchMoveUpdate(DragScaleView.OnMoveListener l, final View v,
                                          final float rawX, final float rawY) {
        // no-op
    }
}

/*
 * Static entry points for the drag-start, drag-move, drag-update, drag-end and scale-end events of
 * a drag-and-scale proxy. Every method returns without reading its arguments.
 */
package view.drag.dispatch;

import android.view.View;

import chat.meme.inke.view.drag.DragScaleProxy;

/**
 * No-op callbacks for DragScaleProxy.OnDragListener.
 */
public final class DragProxyDispatcher {

    /**
     * The listener is never called, so a null listener or bounds object is accepted without error.
     */
    public static void dispatchDragStart(DragScaleProxy.OnDragListener l, final DragBounds b) {
        // no-op
    }

    public static void dispatchDragMove(DragScaleProxy.OnDragListener l, final View v, final float scale,
                                        final float x, final float y, final float angle) {
        // no-op
    }

    public static void dispatchDragUpdate(DragScaleProxy.OnDragListener l, final View v, final float x, final float y) {
        // no-op
    }

    public static void dispatchDragEnd(DragScaleProxy.OnDragListener l, final View v, final float x, final float y) {
        // no-op
    }

    /**
     * The item, position and size are ignored too, and the call leaves the listener untouched.
     */
    public static void dispatchScaleEnd(DragScaleProxy.OnDragListener l, final DragScaleProxy.DragItem i, final float minX, final float minY,
                                        final int w, final int h) {
        // no-op
    }
}

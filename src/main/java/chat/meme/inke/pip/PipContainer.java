/*
 * Lets a floating window be dragged by its content. Both interception and the view's own touch
 * handling feed events to track, which records the window position on touch-down. Once a move
 * passes the touch slop, it shifts the window's layout params by the finger's travel and pushes
 * them to the WindowManager. Dragging works only after setMovable(true) and setWindowParams with
 * the params the window was added with.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root of a picture-in-picture window. When movable, dragging it moves the window it was added
 * to (through the params handed in by setWindowParams); a tap stays a click.
 */
public class PipContainer extends FrameLayout {
    private WindowManager.LayoutParams windowParams;
    private boolean movable;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public PipContainer(Context context) {
        super(context);
    }

    public PipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        this.windowParams = windowParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a drag starts takes the gesture from child views, so children only
        // get taps and small moves.
        if (movable && windowParams != null && track(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (movable && windowParams != null && track(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true while a drag is under way.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves with the window, so
                // view-relative positions would shift under the finger.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = windowParams.x;
                downY = windowParams.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Below the slop on both axes the gesture may still be a tap; once dragging
                // starts, later small moves keep moving the window.
                if (!dragging && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return false;
                }
                dragging = true;
                // A window at x 100 dragged 40px right moves to 140.
                windowParams.x = downX + (int) dx;
                windowParams.y = downY + (int) dy;
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null && isAttachedToWindow()) {
                    wm.updateViewLayout(this, windowParams);
                }
                return true;
            default:
                // Up or cancel ends the drag; returning true for a finished drag consumes the
                // release so it does not become a click.
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
    }
}

/*
 * A FrameLayout that watches touches over its children and reports them to move listeners as drag
 * gestures. On press it finds the topmost child under the finger, remembers it per pointer id and
 * sends onPreMove; once the finger travels minMoveStep pixels on either axis it intercepts the
 * stream, after which onTouchEvent reports onMove with offsets from the press point and
 * onMoveFinish on release. Events reaching the intercept and touch handlers are also forwarded raw
 * through onOriginTouchEvent, and optional listeners see each dispatched event and intercept
 * decision.
 */
package chat.meme.inke.view.drag;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArraySet;

public class DragScaleView extends FrameLayout {
    /**
     * Child found at press time, keyed by pointer id, so later events of that pointer are reported
     * against the same view even after the finger leaves it.
     */
    private final ArrayMap<Integer, View> pointerViews = new ArrayMap<>();
    /**
     * Pixels of travel on either axis before a press becomes a drag.
     */
    private int minMoveStep = 50;
    private float downX;
    private float downY;
    private boolean moving;
    /**
     * A copy-on-write set lets a listener remove itself during a callback without breaking the
     * loop; adding the same listener twice keeps a single entry.
     */
    private final CopyOnWriteArraySet<OnMoveListener> moveListeners = new CopyOnWriteArraySet<>();
    private OnDispatchEventListener dispatchListener;
    private OnInterceptListener interceptListener;

    private void notifyMoveFinish(View view, float downX, float downY) {
        if (moveListeners != null && moveListeners.size() > 0) {
            for (OnMoveListener listener : moveListeners) {
                listener.onMoveFinish(view, downX, downY);
            }
        }
    }

    private void notifyMove(View view, float currentX, float currentY, float offsetX, float offsetY) {
        if (moveListeners != null && moveListeners.size() > 0) {
            for (OnMoveListener listener : moveListeners) {
                listener.onMove(view, currentX, currentY, offsetX, offsetY);
            }
        }
    }

    private void notifyOriginTouchEvent(MotionEvent ev, View view, float downX, float downY) {
        if (moveListeners != null && moveListeners.size() > 0) {
            for (OnMoveListener listener : moveListeners) {
                listener.onOriginTouchEvent(ev, view, downX, downY);
            }
        }
    }

    private void notifyPreMove(View view, float downX, float downY) {
        if (moveListeners != null && moveListeners.size() > 0) {
            for (OnMoveListener listener : moveListeners) {
                listener.onPreMove(view, downX, downY);
            }
        }
    }

    private View findChildAt(float x, float y) {
        int childCount = getChildCount();
        if (childCount <= 0) return null;
        // Walks from the last child down because later children draw on top, so the topmost hit
        // wins; points on an edge do not count.
        for (int i = childCount; i > 0; i--) {
            View child = getChildAt(i - 1);
            if (child == null) continue;
            int width = child.getWidth();
            int height = child.getHeight();
            boolean in = x > child.getX() && y > child.getY() && x < child.getX() + width && y < child.getY() + height;
            if (in) return child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) dispatchListener.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Pointer id of the pointer behind this action; if the lookup throws, the trace is printed and
     * -1 is returned, which then serves as the map key.
     */
    protected int getPointerIdFromEvent(MotionEvent ev) {
        try {
            return ev.getPointerId(ev.getActionIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View otherView = findChildAt(downX, downY);
                // The child is null when the press lands on empty space; listeners then receive
                // null, and DragScaleProxy ignores such gestures.
                pointerViews.put(getPointerIdFromEvent(ev), otherView);
                moving = false;
                if (moveListeners != null) {
                    notifyPreMove(otherView, downX, downY);
                }
                if (interceptListener != null) interceptListener.onDragEventIntercepted(false, ev);

                notifyOriginTouchEvent(ev, otherView, downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                notifyOriginTouchEvent(ev, pointerViews.get(getPointerIdFromEvent(ev)), downX, downY);
                if (moveListeners != null && moveListeners.size() > 0) {
                    // With the default step of 50, a press at (100, 100) moved to (130, 152)
                    // crosses on Y, so the rest of the gesture goes to this view's onTouchEvent
                    // instead of the child.
                    if (Math.abs(ev.getY() - downY) >= minMoveStep || Math.abs(ev.getX() - downX) >= minMoveStep) {
                        moving = true;
                        if (interceptListener != null) interceptListener.onDragEventIntercepted(true, ev);
                        // Returning here skips the super call, so the intercept listener hears
                        // true once rather than twice.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                View view = pointerViews.get(getPointerIdFromEvent(ev));
                // A release reaching this handler while moving is set is reported as a finished
                // drag here, since onTouchEvent may not see it.
                if (moving) notifyMoveFinish(view, downX, downY);
                notifyOriginTouchEvent(ev, view, downX, downY);
                break;
            default:
                notifyOriginTouchEvent(ev, pointerViews.get(getPointerIdFromEvent(ev)), downX, downY);
                break;
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (interceptListener != null) interceptListener.onDragEventIntercepted(intercept, ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View view = pointerViews.get(getPointerIdFromEvent(ev));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // Offsets are measured from the press point, not the previous event, so
                    // listeners receive the total travel.
                    notifyMove(view, ev.getX(), ev.getY(), ev.getX() - downX, ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moving) {
                    notifyMoveFinish(view, downX, downY);
                }
                break;
        }
        notifyOriginTouchEvent(ev, view, downX, downY);
        // A press on a child is kept so the drag can begin; elsewhere the touch passes through.
        return super.onTouchEvent(ev) || (view != null && !moveListeners.isEmpty());
    }

    public void addMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeMoveListener(OnMoveListener listener) {
        moveListeners.remove(listener);
    }

    public void setMinMoveStep(int minMoveStep) {
        this.minMoveStep = minMoveStep;
    }

    public void setOnDispatchEventListener(OnDispatchEventListener dispatchListener) {
        this.dispatchListener = dispatchListener;
    }

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * Adds to the listener set like addMoveListener, so listeners set earlier keep receiving
     * events.
     */
    public void setOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    /**
     * Lets callers force drag mode, so move and release handling treat the gesture as a drag
     * without waiting for minMoveStep.
     */
    public void setStartMove(boolean moving) {
        this.moving = moving;
    }

    public interface OnMoveListener {

        void onMove(View view, float currentX, float currentY, float offsetX, float offsetY);

        void onMoveFinish(View view, float downX, float downY);

        void onOriginTouchEvent(MotionEvent ev, View view, float downX, float downY);

        void onPreMove(View view, float downX, float downY);
    }

    public interface OnDispatchEventListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    public interface OnInterceptListener {
        void onDragEventIntercepted(boolean intercepted, MotionEvent ev);
    }

    public DragScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

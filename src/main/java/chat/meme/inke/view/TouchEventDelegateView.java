/*
 * Invisible view that passes its touch events to registered listeners before normal View handling.
 * dispatchTouchEvent first offers each event to the deprecated single delegate. It then routes
 * ACTION_MOVE events to one listener set and all other actions to the other, stopping at the first
 * listener that returns true. If no listener consumes the event, it goes through the usual View
 * dispatch. Listener sets are created lazily and may stay null.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

public class TouchEventDelegateView extends View {

    @Nullable
    private ArraySet<OnDelegateTouchListener> touchListeners;
    /**
     * Receives only ACTION_MOVE events. While this set and touchListeners are both empty, dispatch
     * skips listener routing.
     */
    @Nullable
    private ArraySet<OnDelegateTouchListener> moveListeners;
    private OnDelegateTouchListener delegate;


    public TouchEventDelegateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * return false to continue dispatching, and return true to stop this pass at this level
     */
    private boolean dispatchToListeners(ArraySet<OnDelegateTouchListener> listeners, MotionEvent ev) {
        // An exception thrown by any listener ends the loop and counts as not consumed, so the
        // event falls through to normal dispatch.
        try {
            if (listeners == null || listeners.isEmpty()) {
                return false;
            }
            int n = listeners.size();
            // ArraySet orders entries by hash rather than by insertion, so the first listener
            // offered the event need not be the first one added.
            for (int i = 0; i < n; i++) {
                OnDelegateTouchListener listener = listeners.valueAt(i);
                if (null == listener) {
                    continue;
                }
                // dispatch event, if one of the listeners return handled, just stop it
                // and return true to make parent stop too.
                if (listener.onDispatchDelegateTouchEvent(ev)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void addTouchListener(OnDelegateTouchListener l) {
        try {
            // The set is created on the first add. ArraySet ignores a listener already present, so
            // adding the same listener twice registers it once.
            if (touchListeners == null) {
                touchListeners = new ArraySet<>();
            }
            touchListeners.add(l);
        } catch (Exception e) {
        }
    }


    public void removeTouchListener(OnDelegateTouchListener l) {
        try {
            if (touchListeners != null) {
                touchListeners.remove(l);
            }
        } catch (Exception e) {
        }
    }

    public TouchEventDelegateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The empty draw means the view never paints anything, including its background, while still
     * receiving touches.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * The legacy delegate always gets the first chance at an event, even when listener sets exist.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //legacy
        if (delegate != null && delegate.onDispatchDelegateTouchEvent(ev)) {
            return true;
        }

        // early abort
        if ((touchListeners == null || touchListeners.isEmpty()) && (moveListeners == null || moveListeners.isEmpty())) {
            return super.dispatchTouchEvent(ev);
        }

        // dispatch to listeners
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            // Compares the raw action, so every action other than ACTION_MOVE, including pointer
            // actions, goes to touchListeners.
            if (dispatchToListeners(touchListeners, ev)) {
                return true;
            }
        } else {
            if (dispatchToListeners(moveListeners, ev)) {
                return true;
            }
        }

        // Unconsumed events get normal View handling, so onTouchEvent still runs.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface OnDelegateTouchListener {
        boolean onDispatchDelegateTouchEvent(MotionEvent ev);
    }

    @Deprecated
    public void setOnDelegateTouchListener(OnDelegateTouchListener delegate) {
        this.delegate = delegate;
    }
}

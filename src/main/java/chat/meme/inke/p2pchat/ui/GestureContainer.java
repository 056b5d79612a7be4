/*
 * FrameLayout that feeds its own touch events to a GestureDetector and reports a press to the
 * listener as onDown and a single tap as onUp. onDown always returns true, which claims the
 * gesture so the rest of its events keep arriving. A press that turns into a scroll or a long
 * press gives onDown but no onUp. Scroll, fling and long press are detected but ignored.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GestureContainer extends FrameLayout {

    private GestureDetector gestureDetector;
    private OnSimpleGestureListener gestureListener;

    public GestureContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDown();
                }
                // Returning true for the down event also keeps super.onTouchEvent from running for
                // it, because of the short-circuit in onTouchEvent.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onUp();
                }
                // Returning false lets super.onTouchEvent handle the up event too.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the superclass only gets events the detector did
        // not consume.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setOnSimpleGestureListener(OnSimpleGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public interface OnSimpleGestureListener {
        void onDown();

        void onUp();
    }
}

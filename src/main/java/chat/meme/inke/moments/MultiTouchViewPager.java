/*
 * ViewPager that records the last disallow-intercept request. For multi-pointer events while
 * interception is disallowed, it briefly re-allows it around the dispatch and then restores it.
 * Other events are dispatched normally, and any exception is printed and reported as unhandled.
 */
package chat.meme.inke.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 多点触控不出现闪退错误
 */
public class MultiTouchViewPager extends ViewPager {
    private boolean disallowIntercept = false;
    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull final MotionEvent ev) {
        if(ev.getPointerCount() > 1 && disallowIntercept) {
            // This override also resets disallowIntercept to false, and the call after dispatch
            // sets it back to true.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded so dispatchTouchEvent can check the latest request before dispatching.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}

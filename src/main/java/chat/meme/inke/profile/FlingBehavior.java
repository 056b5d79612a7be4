/*
 * Changes how an AppBarLayout scrolls inside a CoordinatorLayout in two cases. A touch-down stops
 * a fling that is still running. A non-touch nested pre-scroll is stopped once the app bar offset
 * is 0. The fling scroller is not reachable through the public API, so readField fetches it by
 * reflection. Both overrides then delegate to the default behavior.
 */
package chat.meme.inke.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FlingBehavior extends AppBarLayout.Behavior {
  public FlingBehavior() {
  }

  public FlingBehavior(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Looks the field up on the class three superclass steps above the runtime class, so subclassing
   * FlingBehavior would shift where it looks. Any failure, such as a missing field or denied
   * access, is printed and returns null, which the caller treats as "no scroller".
   */
  private Object readField(Object target, String fieldName) {
    try {
      Field field = target.getClass()
          .getSuperclass()
          .getSuperclass()
          .getSuperclass()
          .getDeclaredField(fieldName);
      field.setAccessible(true);
      return field.get(target);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout,
      AppBarLayout appBarLayout, MotionEvent motionEvent) {
    Object scroller;
    // A new touch stops the running fling so the app bar does not keep
    // moving under the finger.
    if (!(motionEvent.getAction() != MotionEvent.ACTION_DOWN || (scroller = readField(this, "scroller")) == null
        || !(scroller instanceof OverScroller))) {
      ((OverScroller) scroller).abortAnimation();
    }
    return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, motionEvent);
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
      View view, int dx, int dy, int[] consumed, int type) {
    /**
     * offset = 0 标识appbarlayout已经滑动到顶部
     * type = ViewCompat.TYPE_NON_TOUCH 标识recyclerview滚回到顶部
     * 这两种情况下内部会设置recycleview的nested scroll
     */
    if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
      // Ends the target view's non-touch nested scroll, so its remaining fling steps are no longer
      // dispatched to the app bar. The current step still goes to super.
      ViewCompat.stopNestedScroll(view, type);
    }
    super.onNestedPreScroll(coordinatorLayout, appBarLayout, view, dx, dy, consumed, type);
  }
}

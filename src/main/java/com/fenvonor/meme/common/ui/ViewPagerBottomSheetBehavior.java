package com.fenvonor.meme.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * BottomSheetBehavior that tracks the scrolling view inside a ViewPager's current page, so nested
 * scrolling follows the visible page.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {


  public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /* Use reflection to set nestedScrollingChildRef */
  private void setNestedScrollingChild(V child) throws Exception {
    // The private field is looked up by name. If it is absent, onLayoutChild only logs the
    // exception and the reference set by super stays.
    Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
    field.setAccessible(true);
    field.set(this, new WeakReference<>(findScrollingChild(child)));
  }

  /* Recursively traverse the view tree and find the scrolling child, descending into the ViewPager's current item */
  View findScrollingChild(View view) {
    if (ViewCompat.isNestedScrollingEnabled(view)) {
      return view;
    }
    if (view instanceof ViewPager) {
      ViewPager viewPager = (ViewPager) view;
      // Only the child holding the current item's page is searched; other pages are ignored.
      View currentPage = getCurrentPage(viewPager);
      if (currentPage == null)
        return null;
      View scroller = findScrollingChild(currentPage);
      if (scroller != null)
        return scroller;
    } else if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0, count = vg.getChildCount(); i < count; i++) {
        View scroller = findScrollingChild(vg.getChildAt(i));
        if (scroller != null)
          return scroller;
      }
    }
    return null;
  }

  /* Find the child of the ViewPager whose page position is the current item */
  private View getCurrentPage(ViewPager viewPager) {
    int currentItem = viewPager.getCurrentItem();
    try {
      Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
      position.setAccessible(true);
      for (int i = 0, count = viewPager.getChildCount(); i < count; i++) {
        View page = viewPager.getChildAt(i);
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) page.getLayoutParams();
        if (!lp.isDecor && position.getInt(lp) == currentItem)
          return page;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /* After the default layout, point nestedScrollingChildRef at the scrolling child
   * found inside the ViewPager. */
  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
    // The result of super is ignored; this always reports true, and a lookup that finds nothing
    // stores a reference to null.
    super.onLayoutChild(parent, child, layoutDirection);
    try {
      setNestedScrollingChild(child);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }
}

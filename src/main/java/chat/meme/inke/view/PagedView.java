/*
 * Keeps a list of page views and moves them together by translationX: offset 0 on the content
 * page, and the view's width on the clean page. Touch handling takes over a gesture once it moves
 * horizontally past the touch slop, drags the pages with the finger, and on release snaps to a
 * page through setCurrentPage, which also notifies the switch listener. Scroll listeners hear the
 * begin and end of each drag, and release drops every registered view and listener.
 */
package chat.meme.inke.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-page container of a live room. On page 1 the page views (addPage/attachView) sit in place;
 * on page 0 they are slid out to the right, leaving the clean room. A horizontal swipe switches
 * pages; a swipe left on page 1 reports an over-scroll. Touches that start on an ignored view or
 * on the nested list when it can scroll that way are left to them.
 */
public class PagedView extends FrameLayout {

    public interface OverScrollListener {
        void overCallback();
    }

    public interface OnPageScrollListener {
        void onScrollBegin();

        void onScrollEnd();
    }

    public interface OnPageSwitchListener {
        void onPageSwitched(View view, int page);
    }

    private static final int PAGE_CLEAN = 0;
    private static final int PAGE_CONTENT = 1;

    private final List<View> pages = new ArrayList<>();
    private final List<View> ignoredTouchViews = new ArrayList<>();
    private final List<OnPageScrollListener> scrollListeners = new ArrayList<>();
    /**
     * This is the system touch slop in pixels; a finger must move further than this before a drag
     * starts.
     */
    private final int touchSlop;
    private OverScrollListener overScrollListener;
    private OnPageSwitchListener pageSwitchListener;
    private RecyclerView nestedRecyclerView;
    /**
     * The activity is held weakly so this view does not keep it alive; see isHostGone.
     */
    private WeakReference<Activity> host;
    private int currentPage = PAGE_CONTENT;
    private float downX;
    private float downY;
    private boolean dragging;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHost(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    public void setPageSwitchListener(OnPageSwitchListener listener) {
        pageSwitchListener = listener;
    }

    public void setNestedRecyclerView(RecyclerView recyclerView) {
        nestedRecyclerView = recyclerView;
    }

    public void addOnPageScrollListener(OnPageScrollListener listener) {
        // Duplicates are skipped, so each listener is called once per drag.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeOnPageScrollListener(OnPageScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void addIgnoredTouchView(View view) {
        if (view != null && !ignoredTouchViews.contains(view)) {
            ignoredTouchViews.add(view);
        }
    }

    public void addPage(View view) {
        attachView(view);
    }

    /**
     * The view moves with the pages from now on, placed for the current page.
     */
    public void attachView(View view) {
        if (view == null || pages.contains(view)) {
            return;
        }
        pages.add(view);
        // Before the first layout the width is 0, so a view attached on the clean page stays in
        // place until onSizeChanged applies the real offset.
        view.setTranslationX(offsetFor(currentPage));
    }

    public void removePage(View view) {
        if (view != null && pages.remove(view)) {
            // Removed views go back to translation 0, whatever page is current.
            view.setTranslationX(0);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Any value up to 0 becomes the clean page and any other value the content page: -3 gives
        // 0, and 7 gives 1.
        int target = page <= PAGE_CLEAN ? PAGE_CLEAN : PAGE_CONTENT;
        boolean changed = target != currentPage;
        currentPage = target;
        for (View view : pages) {
            // Cancelling a running animation keeps it from overwriting the translation set here.
            view.animate().cancel();
            view.setTranslationX(offsetFor(target));
        }
        // The switch listener hears only real changes, so snapping back to the same page after a
        // short drag is silent.
        if (changed && pageSwitchListener != null) {
            pageSwitchListener.onPageSwitched(this, target);
        }
    }

    /**
     * Puts every page view back in place on the content page.
     */
    public void resetPages() {
        // Cleared so that a drag cut off by the reset does not keep intercepting.
        dragging = false;
        setCurrentPage(PAGE_CONTENT);
    }

    public void release() {
        pages.clear();
        ignoredTouchViews.clear();
        scrollListeners.clear();
        overScrollListener = null;
        pageSwitchListener = null;
        nestedRecyclerView = null;
        host = null;
    }

    private float offsetFor(int page) {
        return page == PAGE_CLEAN ? getWidth() : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clean-page offset equals the width, so it must be reapplied whenever the width
        // changes.
        for (View view : pages) {
            view.setTranslationX(offsetFor(currentPage));
        }
    }

    private boolean isHostGone() {
        Activity activity = host == null ? null : host.get();
        // With no host ever set this is false; once a host is set, a collected or finishing
        // activity stops all interception.
        return host != null && (activity == null || activity.isFinishing());
    }

    private boolean isOnView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != VISIBLE || !view.isAttachedToWindow()) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Raw screen coordinates are compared with the global visible rect, so the test holds
        // whatever the view's parent.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean isTouchLeftToChild(MotionEvent ev, float dx) {
        for (View view : ignoredTouchViews) {
            if (isOnView(view, ev)) {
                return true;
            }
        }
        // A swipe to the right (dx > 0) asks whether the list can scroll toward its start; if it
        // can, the list keeps the gesture.
        return isOnView(nestedRecyclerView, ev) && nestedRecyclerView.canScrollHorizontally(dx > 0 ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isHostGone()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Example with a slop of 16: dx 30 and dy 10 start a drag, while dx 30 and dy 40
                // do not, leaving vertical scrolling to the children.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && !isTouchLeftToChild(ev, dx)) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        // Returning true from the first dragging move onward routes the rest of the gesture to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the down event keeps the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // The pages follow the finger from the current page's offset, clamped to
                    // 0..width. With a width of 1080, dx 300 gives 300 on the content page; on the
                    // clean page it gives 1380, clamped to 1080.
                    float offset = Math.max(0, Math.min(getWidth(), offsetFor(currentPage) + dx));
                    for (View view : pages) {
                        view.setTranslationX(offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancel passes 0, so the pages snap back to the current page.
                    finishDrag(ev.getActionMasked() == MotionEvent.ACTION_UP ? dx : 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Stops ancestors from taking the gesture over while the pages are dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A copy is iterated so listeners may remove themselves inside the callback.
        for (OnPageScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollBegin();
        }
    }

    /**
     * A swipe over a quarter of the width switches the page; a swipe left on the content page is
     * an over-scroll.
     */
    private void finishDrag(float dx) {
        dragging = false;
        float threshold = getWidth() / 4f;
        int target = currentPage;
        // With a width of 1080 the threshold is 270. dx 300 leads to the clean page from either
        // page. dx -300 returns from the clean page, or on the content page calls the over-scroll
        // listener and stays put.
        if (dx > threshold) {
            target = PAGE_CLEAN;
        } else if (dx < -threshold) {
            if (currentPage == PAGE_CLEAN) {
                target = PAGE_CONTENT;
            } else if (overScrollListener != null) {
                overScrollListener.overCallback();
            }
        }
        // The pages jump to their final offset without animation.
        setCurrentPage(target);
        for (OnPageScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollEnd();
        }
    }
}

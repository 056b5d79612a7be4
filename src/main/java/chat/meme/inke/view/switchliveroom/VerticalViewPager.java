package chat.meme.inke.view.switchliveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that pages vertically: touch events are mirrored across the diagonal and each page is
 * moved so that a horizontal page turn shows as a vertical one. Scroll listeners hear when a drag
 * starts and when the pager settles.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnPageScrollListener {
        void onScrollBegin();

        void onScrollEnd();
    }

    private final List<OnPageScrollListener> scrollListeners = new ArrayList<>();
    private PageTransformer userTransformer;

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setPageTransformer(true, this::transformVertical);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageScrollListener listener : new ArrayList<>(scrollListeners)) {
                    if (state == SCROLL_STATE_DRAGGING) {
                        listener.onScrollBegin();
                    } else if (state == SCROLL_STATE_IDLE) {
                        listener.onScrollEnd();
                    }
                }
            }
        });
    }

    private void transformVertical(@NonNull View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
        if (userTransformer != null && !page.isLayoutRequested()) {
            userTransformer.transformPage(page, position);
        }
    }

    /**
     * Pages built again after a data change are laid out with no scroll, so each is placed here for
     * where it now stands, as a scroll would place it. The given transformer is not run: it hears
     * only scrolls.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; clientWidth > 0 && i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (!((LayoutParams) page.getLayoutParams()).isDecor) {
                float position = (float) (page.getLeft() - getScrollX()) / clientWidth;
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        }
    }

    /**
     * The given transformer runs after the page has been placed vertically, for pages laid out
     * where they stand: a page a data change has just built again is not passed on, as it would
     * read as settled and enter its room a second time.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        userTransformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, this::transformVertical);
    }

    public void addOnPageScrollListener(OnPageScrollListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeOnPageScrollListener(OnPageScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

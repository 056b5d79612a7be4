/*
 * Builds one TextView per adapter page into a horizontal strip inside the scroll view and keeps
 * the strip in step with the ViewPager both ways. A tab click sets the pager's current item. The
 * pager listener restyles and scrolls to the selected tab before forwarding each event to the
 * optional outer listener. selectTab does all the styling, both for the first item and for every
 * later selection.
 */
package chat.meme.inke.live.choose.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of page titles bound to a ViewPager: one text tab per page, the selected one in bold and
 * white, others grey. A tap selects the page; page changes are passed on to the listener set with
 * {@link #setOnPageChangeListener}.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the view width when there are few tabs, so the
        // strip's centre gravity centres them.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(@Nullable ViewPager pager) {
        tabStrip.removeAllViews();
        this.viewPager = pager;
        // Old tabs are already removed, so a null pager or one without an adapter leaves an empty
        // strip.
        if (pager == null || pager.getAdapter() == null) return;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // 12 dp of side padding per tab, converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> {
                // The click handler reads the field, so a click goes to whichever pager is bound
                // at click time.
                if (viewPager != null) viewPager.setCurrentItem(position);
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // The cast holds because setViewPager adds only TextViews to the strip.
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? 0xFFFFFFFF : 0xFF9E9E9E);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                final View target = tab;
                // Posted so the tab is laid out and getLeft is valid; the scroll x puts the tab's
                // centre at the view's centre, floored at 0, e.g. left 500, tab 100 and view 400
                // give 500 - 150 = 350.
                post(() -> smoothScrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0));
            }
        }
    }
}

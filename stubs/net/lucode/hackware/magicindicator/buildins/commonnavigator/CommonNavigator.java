// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a row of tab titles
// with an indicator under them, following the pager. Without adjust mode the row scrolls
// sideways and keeps the selected title in view; in adjust mode the titles share the width by
// weight. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the title row and the indicator from the adapter in rebuild, which runs on attach, when
 * the adapter changes and when the adapter reports changed data. onLayout then measures each
 * title's bounds and passes them to the indicator. Page events update currentIndex, tell each
 * title onEnter, onLeave, onSelected or onDeselected, and forward to the indicator. Outside adjust
 * mode they also scroll the row so the current title sits at scrollPivotX of the width. While a
 * drag or settle is under way (scrollState not 0), layout neither reselects nor scrolls, and
 * selection does not scroll; when the state returns to 0, the current page is selected again.
 * Padding, margins and adjust mode take effect only at the next rebuild.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private boolean reselectWhenLayout = true;
    private int leftPadding;
    private int rightPadding;
    private int leftMargin;
    private int rightMargin;
    private int totalCount;
    private int currentIndex;
    private int scrollState;
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * The titles told onDeselected since they were last selected or moved by a scroll: a title is
     * told once, and told again only after a scroll has given it a partial look.
     */
    private final SparseBooleanArray deselected = new SparseBooleanArray();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Where the selected title is kept when the row scrolls: 0 left edge, 1 right edge. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** Whether each layout selects the current title again (restoring its selected look). */
    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        this.reselectWhenLayout = reselectWhenLayout;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    /** The title at index, or null before the titles are built. */
    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null) {
            return null;
        }
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    private void rebuild() {
        removeAllViews();
        scrollView = null;
        indicator = null;
        positionDataList.clear();
        deselected.clear();
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams outer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        outer.leftMargin = leftMargin;
        outer.rightMargin = rightMargin;
        if (adjustMode) {
            addView(content, outer);
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, outer);
        }
        totalCount = adapter == null ? 0 : adapter.getCount();
        if (currentIndex >= totalCount) {
            currentIndex = Math.max(0, totalCount - 1);
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < totalCount; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    lp.weight = adapter.getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (i == currentIndex) {
                titleView.onEnter(i, totalCount, 1f, false);
                titleView.onSelected(i, totalCount);
            } else {
                onLeave(i, totalCount, 1f, false);
                titleView.onDeselected(i, totalCount);
                deselected.put(i, true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.contentLeft = data.left + measurable.getContentLeft();
                data.contentTop = data.top + measurable.getContentTop();
                data.contentRight = data.left + measurable.getContentRight();
                data.contentBottom = data.top + measurable.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        if (scrollState == 0) {
            if (reselectWhenLayout) {
                onPageSelected(currentIndex);
            }
            onPageScrolled(currentIndex, 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        IPagerTitleView current = getPagerTitleView(position);
        IPagerTitleView next = getPagerTitleView(position + 1);
        if (positionOffset > 0f && current != null && next != null) {
            onLeave(position, totalCount, positionOffset, true);
            next.onEnter(position + 1, totalCount, positionOffset, true);
            deselected.delete(position);
            deselected.delete(position + 1);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (titleContainer == null) {
            currentIndex = position;
            return;
        }
        int previous = currentIndex;
        currentIndex = position;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (i == position) {
                titleView.onEnter(i, totalCount, 1f, position > previous);
                titleView.onSelected(i, totalCount);
                deselected.delete(i);
            } else {
                onLeave(i, totalCount, 1f, position > previous);
                if (!deselected.get(i)) {
                    titleView.onDeselected(i, totalCount);
                    deselected.put(i, true);
                }
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollState == 0) {
            scrollToTitle(position, 0f);
        }
    }

    /** Tells the title at index that its page is leaving by leavePercent (0 to 1). */
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IPagerTitleView titleView = getPagerTitleView(index);
        if (titleView != null) {
            titleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == 0) {
            // Settled: the selected title takes its full look, and each title that a scroll
            // passed is told onDeselected.
            onPageSelected(currentIndex);
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /** Scrolls the row so the title of position (moving toward the next by offset) sits at the pivot. */
    private void scrollToTitle(int position, float offset) {
        if (scrollView == null || position < 0 || position >= positionDataList.size()) {
            return;
        }
        PositionData current = positionDataList.get(position);
        int center = current.horizontalCenter();
        if (offset > 0f && position + 1 < positionDataList.size()) {
            center += (int) ((positionDataList.get(position + 1).horizontalCenter() - center) * offset);
        }
        // Jumps straight there with scrollTo, whereas the library's navigator by default moves the
        // row with a smooth scroll.
        scrollView.scrollTo(center - (int) (scrollView.getWidth() * scrollPivotX), 0);
    }
}

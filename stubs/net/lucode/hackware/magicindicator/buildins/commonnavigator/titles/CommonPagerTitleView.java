// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a title that shows
// any content view; subclasses restyle it in onSelected/onEnter/onLeave. Written from the app's
// callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private View contentView;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView, FrameLayout.LayoutParams lp) {
        removeAllViews();
        this.contentView = contentView;
        if (contentView != null) {
            addView(contentView, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * These four callbacks are empty in this stub, while the library's version passes them on to
     * an OnPagerTitleChangeListener, which this stub lacks.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        return contentView == null ? 0 : contentView.getLeft();
    }

    @Override
    public int getContentTop() {
        return contentView == null ? 0 : contentView.getTop();
    }

    @Override
    public int getContentRight() {
        return contentView == null ? getWidth() : contentView.getRight();
    }

    @Override
    public int getContentBottom() {
        return contentView == null ? getHeight() : contentView.getBottom();
    }
}

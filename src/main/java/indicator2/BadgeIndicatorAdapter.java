/*
 * Builds tab titles for a MagicIndicator navigator in which each tab has a small text badge beside
 * its title. The constructor sizes a list from the pager adapter's page count. getTitleView,
 * called by the navigator for each index, wraps the base class's styled title in a
 * BadgeScaleTitleView, attaches a newly inflated TextView as the badge and stores the wrapper at
 * that index. setBadgeText and setBadgeVisibility reach the badge through that list, so they work
 * only for indices whose title view has already been built.
 */
package indicator2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 功能描述: 角标tab
 */

public class BadgeIndicatorAdapter extends BaseNavigatorAdapter {

    /**
     * Wrapper views by tab index. getTitleView fills this list and the badge setters read it.
     */
    private List<BadgePagerTitleView> badgeViews;

    public BadgeIndicatorAdapter(ViewPager pager, PagerAdapter adapter) {
        super(pager, adapter);
        // The page count is only an initial capacity. The list starts empty and grows in
        // getTitleView.
        badgeViews = new ArrayList<BadgePagerTitleView>(adapter.getCount());
    }

    public void setBadgeText(int index, String text) {
        // Throws IndexOutOfBoundsException if getTitleView has not yet built this index. The cast
        // holds because getTitleView always installs a TextView as the badge.
        TextView badgeTextView = (TextView) badgeViews.get(index).getBadgeView();
        badgeTextView.setText(text);
    }

    public void setBadgeVisibility(int index, int visibility) {
        View badgeRootView = badgeViews.get(index).getBadgeView();
        badgeRootView.setVisibility(visibility);
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        BadgeScaleTitleView badgePagerTitleView = new BadgeScaleTitleView(context);

        // This replaces an existing entry at index, else appends; index may not exceed the current
        // list size, or add throws.
        if (index < badgeViews.size()) {
            badgeViews.set(index, badgePagerTitleView);
        } else {
            badgeViews.add(index, badgePagerTitleView);
        }
        // 内部的title
        MeMeIndicatorTextView titleView = buildTitleView(context, index);

        // 角标
        TextView badgeTextView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.navigator_count_badge_view, null);
        // The pivot sits at the left edge and 12 dp down, half of a 24 dp height. Scaling in
        // BadgeScaleTitleView therefore keeps the badge anchored on its left and centred on that
        // height.
        badgeTextView.setPivotX(0);
        int height = 24;
        badgeTextView.setPivotY(DisplayUtil.dpToPx(height/2f));
        badgeTextView.setText("");
        badgePagerTitleView.setBadgeView(badgeTextView);

        // The offsets are negative, so the badge sits 5 dp left of the title content's right edge
        // and 6 dp above its top.
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT,
                -DisplayUtil.dpToPxWithContext(context, 5)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP,
                -DisplayUtil.dpToPxWithContext(context, 6)));

        badgePagerTitleView.setInnerPagerTitleView(titleView);

        //设置拉伸比例
        badgePagerTitleView.setMinScale(minScale);
        // Keeps the badge shown when the tab is selected. Its visibility is left to
        // setBadgeVisibility.
        badgePagerTitleView.setAutoCancelBadge(false);
        return badgePagerTitleView;
    }
}

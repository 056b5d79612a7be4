/*
 * A magic indicator whose navigator adapter can show badges on tabs; it keeps the adapter it
 * builds so badge text and counts can be sent to a tab by index.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import indicator2.BadgeIndicatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class MeMeBadgeMagicIndicator extends MeMeMagicIndicator {
    private BadgeIndicatorAdapter badgeNavigator;

    public MeMeBadgeMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    @Override
    protected CommonNavigatorAdapter createAdapter(@NonNull ViewPager viewPager, @Nullable PagerAdapter adapter) {
        // Unlike the parent, this builds a new adapter on every pager-adapter change and applies
        // the stored configuration to it.
        badgeNavigator = new BadgeIndicatorAdapter(viewPager, adapter);
        applyConfig(badgeNavigator);
        return badgeNavigator;
    }

    public void setBadgeText(int tabIndex, String text) {
        // Calls made before the pager adapter has been set do nothing, since no navigator adapter
        // exists yet.
        if (badgeNavigator != null) {
            badgeNavigator.setBadgeText(tabIndex, text);
        }
    }

    public void setBadgeCount(int tabIndex, int count) {
        if (badgeNavigator != null) {
            badgeNavigator.setBadgeVisibility(tabIndex, count);
        }
    }
}

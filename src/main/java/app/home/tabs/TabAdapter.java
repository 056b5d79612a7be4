/*
 * Gives a MagicIndicator CommonNavigator one title view per element of items. Each view shows the
 * element's title on the initial rounded background. Clicking a view logs the title as an
 * analytics property and then moves the ViewPager to that tab. TabTitleView later reads the two
 * colors and xPad from this adapter through its outer reference. No indicator line is drawn, and
 * each tab reports weight 1.0.
 */
package app.home.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.utils.AnalyticsTracker;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

class TabAdapter extends CommonNavigatorAdapter {
    /**
     * A raw list whose elements getTitleView casts to FeedSubFragment, so any other element type
     * throws ClassCastException there.
     */
    final List items;
    final int selectedColor;
    /**
     * Corner radius that TabTitleView uses for both selection states. The initial bgDrawableNormal
     * is built with an 8dp radius instead.
     */
    final int xPad;
    final int normalCorlor;
    final Drawable bgDrawableNormal;
    final int titlePadding;
    final int minWidth;
    final ViewPager viewPager;

    TabAdapter(List items, int selectedColor, int xPad, int normalCorlor, Drawable bgDrawableNormal, int titlePadding, int minWidth, ViewPager viewPager) {
        this.items = items;
        this.selectedColor = selectedColor;
        this.xPad = xPad;
        this.normalCorlor = normalCorlor;
        this.bgDrawableNormal = bgDrawableNormal;
        this.titlePadding = titlePadding;
        this.minWidth = minWidth;
        this.viewPager = viewPager;
    }

    // Title view for the tab at the given position
    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // A null or empty list yields no title view. getCount() reports 0 tabs in that case.
        if (items == null || items.size() == 0) {
            return null;
        }
        // Passes this adapter so the view's selection callbacks can read xPad and the colors.
        TabTitleView simplePagerTitleView = new TabTitleView(this, context);
        simplePagerTitleView.setBackgroundDrawable(bgDrawableNormal);
        // The position must lie within items, or get throws.
        final CharSequence title = ((FeedSubFragment)this.items.get(position)).getTitle();
        simplePagerTitleView.setText(title);
        simplePagerTitleView.setTextSize(13);
        simplePagerTitleView.setPadding(titlePadding, 0, titlePadding, 0);
        // Text is white in both states, so only the background shows which tab is selected.
        simplePagerTitleView.setNormalColor(0xFFFFFFFF);
        simplePagerTitleView.setSelectedColor(0xFFFFFFFF);
        simplePagerTitleView.setMinWidth(this.minWidth);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires getTitle to return a String; any other CharSequence throws
                // here before the page changes.
                AnalyticsTracker.trackProperty("home_hottag_click", (String) title);

                viewPager.setCurrentItem(position);

            }
        });
        return simplePagerTitleView;
    }

    // Number of tabs
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    // Weight of the tab title
    @Override
    public float getTitleWeight(Context context, int index) {
        return 1.0F;
    }

    // No indicator is drawn
    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }
}

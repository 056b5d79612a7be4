/*
 * Connects a ViewPager to a MagicIndicator with a page change listener that passes on scroll
 * state, scroll offset and selection events unchanged, so the indicator follows the pager's swipes
 * and page changes.
 */
package ui.indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorPagerBinder {

    public static void bindPager(MagicIndicator indicator, ViewPager viewPager) {
        // The listener is added rather than set, so calling this twice on the same pager makes the
        // indicator receive every event twice.
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        indicator.onPageScrollStateChanged(state);
                    }

                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {
                        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        indicator.onPageSelected(position);
                    }
                });
    }
}

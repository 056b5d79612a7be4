// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the mark drawn under
// the titles. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Gives the bounds of every title, in title order, after each layout of the navigator. */
    void onPositionDataProvide(List<PositionData> dataList);
}

// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab title that
// follows selection and scrolling. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 to 1 while the page of this title scrolls away. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 to 1 while the page of this title scrolls in. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

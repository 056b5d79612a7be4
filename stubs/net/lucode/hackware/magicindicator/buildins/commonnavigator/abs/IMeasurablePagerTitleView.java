// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a title that reports
// where its content (e.g. its text) lies, relative to itself. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}

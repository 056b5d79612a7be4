/*
 * Holds two int resource id constants named for indicator color and style.
 */
package ui.indicator;

public final class IndicatorStyleIds {
    public static final int INDICATOR_COLOR_ID = 2131494182;

    public static final int INDICATOR_STYLE_ID = 2131494183;
}

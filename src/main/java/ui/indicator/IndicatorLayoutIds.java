/*
 * Holds three int resource id constants named for the tab container, indicator and title.
 */
package ui.indicator;

public final class IndicatorLayoutIds {
    public static final int TAB_CONTAINER_ID = 2131301369;

    public static final int TAB_INDICATOR_ID = 2131298835;

    public static final int TAB_TITLE_ID = 2131301966;
}

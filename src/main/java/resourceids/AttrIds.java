/*
 * Fixed integer identifiers for three banner attributes, usable as compile-time constants.
 */
package resourceids;

public final class AttrIds {
    public static final int bannerStyle = 2130968627;
    public static final int bannerTheme = 2130969433;
    public static final int bannerLayout = 2130969713;
}

/*
 * Fixed integer identifiers for four icon drawables, kept as compile-time constants.
 */
package resourceids;

public final class DrawableIds {
    public static final int iconLarge = 2131232797;
    public static final int iconSmall = 2131232799;
    public static final int iconBadge = 2131232801;
    public static final int iconPlaceholder = 2131233817;
}

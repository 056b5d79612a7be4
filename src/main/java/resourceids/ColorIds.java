/*
 * Fixed integer identifiers for three named color resources, usable as compile-time constants.
 */
package resourceids;

public final class ColorIds {
    public static final int primaryColor = 2131099752;
    public static final int secondaryColor = 2131099753;
    public static final int accentColor = 2131100876;
}

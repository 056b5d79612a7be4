/*
 * Holds one integer color resource identifier constant that other code reads as a static int.
 */
package app.resid.color;

public final class ColorIdsA {
    public static final int COLOR_ONE = 2130969836;
}

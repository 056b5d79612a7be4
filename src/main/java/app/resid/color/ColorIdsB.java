/*
 * Holds one integer color resource identifier constant that other code reads as a static int.
 */
package app.resid.color;

public final class ColorIdsB {
    public static final int COLOR_TWO = 2131299359;
}

/*
 * Holds two color resource ids as compile-time int constants.
 */
package res.ids;

public final class ColorIds {

    public static final int COLOR_ONE = 2131166167;
    public static final int COLOR_TWO = 2131166168;
}

/*
 * Holds three fixed int constants, firstId through thirdId.
 */
package app.res.ids;

public final class ResIdGroupC {
    public static final int firstId = 2131099704;
    public static final int secondId = 2131099706;
    public static final int thirdId = 2131099707;
}

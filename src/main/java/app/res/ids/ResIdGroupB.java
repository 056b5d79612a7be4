/*
 * Holds two fixed int constants, primaryId and secondaryId.
 */
package app.res.ids;

public final class ResIdGroupB {
    public static final int primaryId = 2130968951;
    public static final int secondaryId = 2130968953;
}

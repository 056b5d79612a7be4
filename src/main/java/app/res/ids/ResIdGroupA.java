/*
 * Holds two fixed int constants, primaryId and secondaryId.
 */
package app.res.ids;

public final class ResIdGroupA {
    public static final int primaryId = 2130771998;
    public static final int secondaryId = 2130771999;
}

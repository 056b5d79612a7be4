/*
 * Holds four fixed int constants, firstId through fourthId, as compile-time values.
 */
package app.res.ids;

public final class ResIdGroupG {
    public static final int firstId = 2131361797;
    public static final int secondId = 2131361798;
    public static final int thirdId = 2131361799;
    public static final int fourthId = 2131361800;
}

/*
 * Holds four fixed int constants, firstId through fourthId, as compile-time values.
 */
package app.res.ids;

public final class ResIdGroupD {
    public static final int firstId = 2131165282;
    public static final int secondId = 2131165284;
    public static final int thirdId = 2131165286;
    public static final int fourthId = 2131165288;
}

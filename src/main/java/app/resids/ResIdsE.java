/*
 * Holds three int resource id constants for use by other code.
 */
package app.resids;

/**
 * Resource ids.
 */
public final class ResIdsE {
    public static final int first = 2131887189;
    public static final int second = 2131887190;
    public static final int third = 2131889694;
}

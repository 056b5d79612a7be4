/*
 * Holds two int resource id constants for use by other code.
 */
package app.resids;

/**
 * Resource ids.
 */
public final class ResIdsC {

    public static final int first = 2131493068;

    public static final int second = 2131493069;

}

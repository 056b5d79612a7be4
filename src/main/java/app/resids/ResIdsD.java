/*
 * Holds a single int resource id constant for use by other code.
 */
package app.resids;

/**
 * Resource id.
 */
public final class ResIdsD {
        public static final int only= 2131623936;
}

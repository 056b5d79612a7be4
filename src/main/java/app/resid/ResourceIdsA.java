/*
 * Holds integer resource identifier constants that other code reads as plain static ints.
 */
package app.resid;

public final class ResourceIdsA {
    public static final int ID_ONE = 2131361794;

    public static final int ID_TWO = 2131361810;
}

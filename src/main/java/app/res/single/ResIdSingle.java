/*
 * Holds one fixed int constant named id.
 */
package app.res.single;

public final class ResIdSingle {
    public static final int id = 2131302428;
}

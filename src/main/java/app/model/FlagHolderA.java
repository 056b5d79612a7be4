/*
 * Final class that keeps one boolean in a private final field, set once.
 */
package app.model;

public final class FlagHolderA {
    private final boolean flag;

    public FlagHolderA(boolean flag) {
        this.flag = flag;
    }
}

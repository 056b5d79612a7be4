/*
 * Final class holding a single private final boolean supplied at construction.
 */
package app.model;

public final class FlagHolderB {
    private final boolean flag;

    public FlagHolderB(boolean flag) {
        this.flag = flag;
    }
}

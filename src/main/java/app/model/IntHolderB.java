/*
 * Deprecated holder of one int, fixed at construction in a final field.
 */
package app.model;

/** @deprecated */
@Deprecated
public class IntHolderB {
    public final int value;

    /** @deprecated */
    @Deprecated
    public IntHolderB(int value) {
        this.value = value;
    }
}

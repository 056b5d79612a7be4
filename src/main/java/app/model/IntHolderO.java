/*
 * Carries a single int that callers may read and overwrite directly.
 */
package app.model;

public class IntHolderO {
    public int value;

    public IntHolderO(int value) {
        this.value = value;
    }
}

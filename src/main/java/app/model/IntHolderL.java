/*
 * Holds a single int in a public final field set once.
 */
package app.model;

public class IntHolderL {
    public final int value;

    public IntHolderL(int value) {
        this.value = value;
    }
}

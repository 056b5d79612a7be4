/*
 * Wraps a single int value passed to the constructor, publicly mutable.
 */
package app.model;

public class IntHolderC {
    public int value;

    public IntHolderC(int value) {
        this.value = value;
    }
}

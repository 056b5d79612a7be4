/*
 * Holds one int; the no-argument constructor leaves value at its default zero.
 */
package app.model;

public class IntHolderI {
    public int value;

    public IntHolderI(int value) {
        this.value = value;
    }

    public IntHolderI() {
    }
}

/*
 * Wraps one int; the public field can be overwritten after construction.
 */
package app.model;

public class IntHolderH {
    public int value;

    public IntHolderH(int value) {
        this.value = value;
    }
}

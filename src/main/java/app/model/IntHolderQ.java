/*
 * Holds one int; constructing without arguments leaves it zero until assigned.
 */
package app.model;

public class IntHolderQ {
    public int value;

    public IntHolderQ() {
    }

    public IntHolderQ(int value) {
        this.value = value;
    }
}

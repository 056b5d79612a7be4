/*
 * Final class keeping one int privately, read through getValue, with no setter.
 */
package app.model;

public final class IntHolderD {
    private int value;

    public IntHolderD(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

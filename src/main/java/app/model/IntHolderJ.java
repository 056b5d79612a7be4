/*
 * Final class exposing a private int only through getValue, with no setter.
 */
package app.model;

public final class IntHolderJ {
    private int value;

    public IntHolderJ(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}

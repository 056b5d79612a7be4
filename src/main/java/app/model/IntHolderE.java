/*
 * Holds one int in a public non-final field set by the constructor.
 */
package app.model;

public class IntHolderE {
    public int value;

    public IntHolderE(int value) {
        this.value = value;
    }
}

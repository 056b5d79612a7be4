/*
 * Holds one int in a public final field, fixed once constructed.
 */
package app.model;

public class IntHolderG {
    public final int value;

    public IntHolderG(int value) {
        this.value = value;
    }
}

/*
 * Wraps one int supplied at construction in a public reassignable field.
 */
package app.model;

public class IntHolderM {
    public int value;

    public IntHolderM(int value) {
        this.value = value;
    }
}

/*
 * Carries one int value in a public mutable field named value.
 */
package app.model;

public class IntHolderK {
    public int value;

    public IntHolderK(int value) {
        this.value = value;
    }
}

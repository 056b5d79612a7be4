/*
 * Carries one int in a public field that callers can reassign.
 */
package app.model;

public class IntHolderA {
    public int value;

    public IntHolderA(int value) {
        this.value = value;
    }
}

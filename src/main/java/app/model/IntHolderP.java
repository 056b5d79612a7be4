/*
 * Keeps one int in a public final field, fixed at construction time.
 */
package app.model;

public class IntHolderP {
    public final int value;

    public IntHolderP(int value) {
        this.value = value;
    }
}

/*
 * Simple public holder for one int, with no accessors or checks.
 */
package app.model;

public class IntHolderN {
    public int value;

    public IntHolderN(int value) {
        this.value = value;
    }
}

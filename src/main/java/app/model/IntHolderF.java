/*
 * Simple carrier of one int value that callers read and write directly.
 */
package app.model;

public class IntHolderF {
    public int value;

    public IntHolderF(int value) {
        this.value = value;
    }
}

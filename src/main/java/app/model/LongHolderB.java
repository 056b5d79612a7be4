/*
 * Carries one long value in a public field that callers can reassign.
 */
package app.model;

public class LongHolderB {
    public long value;

    public LongHolderB(long value) {
        this.value = value;
    }
}

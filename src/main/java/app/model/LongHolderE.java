/*
 * Simple public holder for one long, with no accessors or checks.
 */
package app.model;

public class LongHolderE {
    public long value;

    public LongHolderE(long value) {
        this.value = value;
    }
}

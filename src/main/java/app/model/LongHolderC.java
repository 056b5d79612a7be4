/*
 * Wraps a single long value, publicly mutable after construction.
 */
package app.model;

public class LongHolderC {
    public long value;

    public LongHolderC(long value) {
        this.value = value;
    }
}

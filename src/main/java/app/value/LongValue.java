/*
 * Holds one long set at construction; getValue is its only accessor.
 */
package app.value;

public final class LongValue {
    private long value;

    public LongValue(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }
}

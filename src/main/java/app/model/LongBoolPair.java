/*
 * Pairs a final long with a final flag; the one-argument constructor sets enabled to true.
 */
package app.model;

public class LongBoolPair {
    public final long value;
    public final boolean enabled;


    public LongBoolPair(long value) {
        this(value, true);
    }

    public LongBoolPair(long value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

}

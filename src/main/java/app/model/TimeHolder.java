/*
 * Holds one long in a public final field set once.
 */
package app.model;

public class TimeHolder {
    public final long value;

    public TimeHolder(long value) {
        this.value = value;
    }
}

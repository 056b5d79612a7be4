/*
 * Pairs a boolean with optional text; the one-argument constructor leaves text null until it is
 * assigned.
 */
package app.model;

public class BoolStringPair {
    public boolean enabled;
    public String text;

    public BoolStringPair(boolean enabled) {
        this.enabled = enabled;
    }

    public BoolStringPair(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }
}

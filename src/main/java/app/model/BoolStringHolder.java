/*
 * Pairs a final boolean with a String that, unlike the flag, stays reassignable.
 */
package app.model;

public class BoolStringHolder {
    public final boolean enabled;
    public String text;

    public BoolStringHolder(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }
}

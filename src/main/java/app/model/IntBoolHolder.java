/*
 * Pairs an int value with a flag that stays false unless the two-argument constructor sets it.
 */
package app.model;

public class IntBoolHolder {
    public int value;
    public boolean enabled = false;

    public IntBoolHolder(int value) {
        this.value = value;
    }

    public IntBoolHolder(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}

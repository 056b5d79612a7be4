/*
 * Wraps a single public, mutable boolean flag passed in by the constructor.
 */
package app.model;

public class BoolHolderB {
    public boolean enabled;

    public BoolHolderB(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Carries a single boolean value in a public, non-final field named enabled.
 */
package app.model;

public class BoolHolderE {
    public boolean enabled;
    
    public BoolHolderE(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Wraps one boolean supplied at construction in a public mutable field.
 */
package app.model;

public class BoolHolderK {
    public boolean enabled;
    
    public BoolHolderK(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Carries one mutable boolean, set at construction and publicly writable afterward.
 */
package app.model;

public class BoolHolderA {
    
    public boolean enabled;
    
    public BoolHolderA(boolean enabled) {
        this.enabled = enabled;
    }
}

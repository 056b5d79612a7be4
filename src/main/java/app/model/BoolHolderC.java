/*
 * Holds one boolean in a public field that callers may reassign later.
 */
package app.model;

public class BoolHolderC {
    public boolean enabled;
    
    public BoolHolderC(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Wraps one boolean, set by the constructor and open to later reassignment.
 */
package app.model;

public class BoolHolderG {
    public boolean enabled;
    
    public BoolHolderG(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Holds a single public boolean that callers can read and overwrite freely.
 */
package app.model;

public class BoolHolderI {
    public boolean enabled;
    
    public BoolHolderI(boolean enabled) {
        this.enabled = enabled;
    }
}

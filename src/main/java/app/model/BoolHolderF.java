/*
 * Simple carrier of one boolean; the constructor copies its argument into enabled.
 */
package app.model;

public class BoolHolderF {
    public boolean enabled;
    
    public BoolHolderF(boolean enabled) {
        this.enabled = enabled;
    }
}

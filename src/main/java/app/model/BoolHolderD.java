/*
 * Holds one boolean in a public final field, fixed once constructed.
 */
package app.model;

public class BoolHolderD {
    public final boolean enabled;
    
    public BoolHolderD(boolean enabled) {
        this.enabled = enabled;
    }
}

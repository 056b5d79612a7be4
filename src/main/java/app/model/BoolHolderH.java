/*
 * Stores the constructor's isVisible argument in the public mutable enabled field.
 */
package app.model;

public class BoolHolderH {
    public boolean enabled;
    public BoolHolderH(boolean isVisible) {
        this.enabled = isVisible;
    }
}

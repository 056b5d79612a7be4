/*
 * Carries one boolean flag in a public field, with no accessors or checks.
 */
package app.model;

public class BoolHolderJ {
    public boolean enabled;
    public BoolHolderJ(boolean enabled){
        this.enabled = enabled;
    }
}

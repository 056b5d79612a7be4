/*
 * Wraps one boolean flag that is fixed at construction.
 */
package gift2;

public class BooleanHolder {
    public final boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}

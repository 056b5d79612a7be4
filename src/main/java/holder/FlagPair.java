/*
 * Pairs a changeable enabled flag with a locked flag that is fixed at construction.
 */
package holder;

public class FlagPair {
    public boolean enabled;
    public final boolean locked;

    public FlagPair(boolean enabled) {
        // locked defaults to false.
        this(enabled, false);
    }

    public FlagPair(boolean enabled, boolean locked) {
        this.enabled = enabled;
        this.locked = locked;
    }
}

package flags;

/**
 * Process-wide one-time flags shared by the screens.
 */
public final class SharedFlags {
    /** The SVIP moment toast was shown (once per process, on any moment list). */
    public static boolean svipToastShown;

    private SharedFlags() {
    }
}

package swap;

/**
 * The step of the hot feed's first-section reorder cycle, kept across loads (see
 * HotFeedNewFragment.shuffleColumnItems).
 */
public final class SwapState {
    public static int value;

    private SwapState() {
    }
}

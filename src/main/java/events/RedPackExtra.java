package events;

/**
 * Posted on the EventBus when the sign-in confirm dialog ends: claimed is true when the reward is
 * being claimed, false when the dialog was closed.
 */
public class RedPackExtra {
    public boolean claimed;

    public RedPackExtra(boolean claimed) {
        this.claimed = claimed;
    }
}

package events;

/**
 * Shows or hides the red point of the gift bag tab.
 */
public class BagRedPointEvent {
    public boolean show;

    public BagRedPointEvent(boolean show) {
        this.show = show;
    }
}

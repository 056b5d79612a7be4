package event;

/**
 * Posted when the gift animation play state changes.
 */
public class GiftPlayStateEvent {
    public int state;

    public GiftPlayStateEvent(int state) {
        this.state = state;
    }
}

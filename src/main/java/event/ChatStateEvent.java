package event;

/**
 * Posted when the party chat state changes.
 */
public class ChatStateEvent {
    public int state;

    public ChatStateEvent(int state) {
        this.state = state;
    }
}

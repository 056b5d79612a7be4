package events;

/**
 * Posted when the party seat state changes, with the new state.
 */
public class PartySeatEvent {
    public int state;

    public PartySeatEvent(int state) {
        this.state = state;
    }
}

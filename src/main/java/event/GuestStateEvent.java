package event;

/**
 * Posted when the user's party guest state changes (1 seated, 2 no longer seated).
 */
public class GuestStateEvent {
    public int state;

    public GuestStateEvent(int state) {
        this.state = state;
    }
}

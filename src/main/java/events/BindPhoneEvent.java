package events;

/**
 * Posted when the phone binding state is known.
 */
public class BindPhoneEvent {
    private final boolean bound;

    public BindPhoneEvent(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }
}

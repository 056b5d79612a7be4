package events;

/**
 * Asks the main screen to start going live with the given type.
 */
public class StartLiveEvent {
    private final int value;

    public StartLiveEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package event;

/**
 * Posted when the party video camera is switched on or off (value is the video status).
 */
public class CameraSwitchEvent {
    private final int value;

    public CameraSwitchEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

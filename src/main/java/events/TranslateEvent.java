package events;

/**
 * Posted when a translation is requested, with its type.
 */
public class TranslateEvent {
    public int type;

    public TranslateEvent(int type) {
        this.type = type;
    }
}

package events;

/**
 * An event carrying one text.
 */
public class StringEvent {
    public String text;

    public StringEvent(String text) {
        this.text = text;
    }
}

package events;

/**
 * Asks the feed screen to select the tab named text.
 */
public class ChangeTabEvent {
    public String text;

    public ChangeTabEvent(String text) {
        this.text = text;
    }
}

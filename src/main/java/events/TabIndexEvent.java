package events;

/**
 * Asks the main screen to switch to the tab at value.
 */
public class TabIndexEvent {
    public int value;
}

package events;

/**
 * Posted when the main screen switches tab, with the tab type.
 */
public class MainTabEvent {
    public int type;
}

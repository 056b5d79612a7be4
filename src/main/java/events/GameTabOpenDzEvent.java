package events;

/**
 * Asks the home screen to open its game tab.
 */
public class GameTabOpenDzEvent {
}

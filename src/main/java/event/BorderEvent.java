package event;

/**
 * Posted when the avatar border changes.
 */
public class BorderEvent {
}

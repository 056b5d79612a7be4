package event;

/**
 * Posted when the avatar border info is loaded.
 */
public class BorderInfoEvent {
}

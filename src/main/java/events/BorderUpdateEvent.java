package events;

/**
 * Posted when the avatar border list changes.
 */
public class BorderUpdateEvent {
}

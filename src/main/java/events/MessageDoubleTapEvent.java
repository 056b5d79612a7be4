package events;

/**
 * EventBus event: message double tap.
 */
public class MessageDoubleTapEvent {
}

package event;

/**
 * Posted when an @ mention message arrives.
 */
public class AtMessageEvent {
}

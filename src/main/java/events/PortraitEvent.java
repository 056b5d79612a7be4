package events;

/**
 * EventBus event: portrait.
 */
public class PortraitEvent {
}

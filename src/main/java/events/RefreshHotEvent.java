package events;

/**
 * EventBus event: refresh hot.
 */
public class RefreshHotEvent {
}

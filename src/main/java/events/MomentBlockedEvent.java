package events;

/**
 * EventBus event: moment blocked.
 */
public class MomentBlockedEvent {
}

package events;

/**
 * EventBus event: login restricted.
 */
public class LoginRestrictedEvent {
}

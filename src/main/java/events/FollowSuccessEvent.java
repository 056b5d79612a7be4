package events;

/**
 * EventBus event: follow success.
 */
public class FollowSuccessEvent {
}

package events;

/**
 * EventBus event: user task finish.
 */
public class UserTaskFinishEvent {
}

package event;

/**
 * EventBus event: activity.
 */
public class ActivityEvent {
}

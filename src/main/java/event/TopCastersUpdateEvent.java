package event;

/**
 * EventBus event: top casters update.
 */
public class TopCastersUpdateEvent {
}

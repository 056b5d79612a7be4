package event;

/**
 * EventBus event: hot live start.
 */
public class HotLiveStartEvent {
}

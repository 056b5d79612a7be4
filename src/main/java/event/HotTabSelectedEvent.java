package event;

/**
 * EventBus event: hot tab selected.
 */
public class HotTabSelectedEvent {
}

package event;

/**
 * EventBus event: border config refresh.
 */
public class BorderConfigRefreshEvent {
}

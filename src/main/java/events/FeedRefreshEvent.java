package events;

/**
 * EventBus event: feed refresh.
 */
public class FeedRefreshEvent {
}

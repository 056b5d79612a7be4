package events;

/**
 * EventBus event: feed tabs refreshed.
 */
public class FeedTabsRefreshedEvent {
}

package events;

/**
 * EventBus event: comments refresh.
 */
public class CommentsRefreshEvent {
}

package app.event;

/**
 * EventBus event: bet refresh.
 */
public class BetRefreshEvent {
}

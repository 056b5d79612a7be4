package app.model;

/**
 * EventBus event: gift refresh.
 */
public class GiftRefreshEvent {
}

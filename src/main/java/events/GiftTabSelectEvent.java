package events;

/**
 * EventBus event: gift tab select.
 */
public class GiftTabSelectEvent {
}

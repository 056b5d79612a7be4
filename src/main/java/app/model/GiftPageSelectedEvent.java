package app.model;

/**
 * EventBus event: gift page selected.
 */
public class GiftPageSelectedEvent {
}

package event;

/**
 * EventBus event: show gift bag.
 */
public class ShowGiftBagEvent {
}

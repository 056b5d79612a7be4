package event;

/**
 * EventBus event: send gift.
 */
public class SendGiftEvent {
}

package events;

/**
 * Asks the gift panel to reload its gifts.
 */
public class ReloadGiftEvent {
}

package event;

/**
 * Asks the gift panel to open its gift tab.
 */
public class OpenGiftTabEvent {
}

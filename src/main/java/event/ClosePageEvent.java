package event;

/**
 * Asks the current page to close.
 */
public class ClosePageEvent {
}

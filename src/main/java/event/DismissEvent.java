package event;

/**
 * Asks the open dialog to close.
 */
public class DismissEvent {
}

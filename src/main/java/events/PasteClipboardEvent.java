package events;

/**
 * Asks the input to paste the clipboard text.
 */
public class PasteClipboardEvent {
}

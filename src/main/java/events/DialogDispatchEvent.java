package events;

/**
 * Asks the main screen to show its queued dialogs after a delay in milliseconds.
 */
public class DialogDispatchEvent {
    public long delay;

    public DialogDispatchEvent(long delay) {
        this.delay = delay;
    }
}

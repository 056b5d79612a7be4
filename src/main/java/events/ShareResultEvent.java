package events;

/**
 * Posted when a share ends; enabled tells whether it succeeded.
 */
public class ShareResultEvent {
    public boolean enabled;

    public ShareResultEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

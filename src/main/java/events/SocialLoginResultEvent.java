package events;

/**
 * Posted when a social login ends, successfully or not.
 */
public class SocialLoginResultEvent {
    public boolean success;

    public SocialLoginResultEvent(boolean success) {
        this.success = success;
    }
}

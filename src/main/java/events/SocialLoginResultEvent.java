package events;

/**
 * Posted when a social login ends without signing in; failed is false for the user's cancel and
 * after an error the login answer has already toasted.
 */
public class SocialLoginResultEvent {
    public boolean failed;

    public SocialLoginResultEvent(boolean failed) {
        this.failed = failed;
    }
}

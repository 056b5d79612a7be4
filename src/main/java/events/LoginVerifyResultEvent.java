package events;

/**
 * Posted when the login verification ends, successfully or not.
 */
public class LoginVerifyResultEvent {
    public boolean success;

    public LoginVerifyResultEvent(boolean success) {
        this.success = success;
    }
}

package app.model;

/**
 * Posted when a WeChat authorization ends; success tells whether it worked.
 */
public class AuthEvent {
    public boolean success;

    public AuthEvent(boolean success) {
        this.success = success;
    }
}

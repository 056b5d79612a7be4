package event;

/**
 * Posted when a login fails, with the failure value.
 */
public class LoginFailEvent {
    public int value;
}

package event;

/**
 * Posted when the login is refused because the account is banned; text is the server's JSON detail.
 */
public class BannedEvent {
    public String text;
}

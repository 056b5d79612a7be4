package event;

/**
 * Posted when the server answers that the user is banned, with its message.
 */
public class UserBannedEvent {
    public String message;

    public UserBannedEvent(String message) {
        this.message = message;
    }
}

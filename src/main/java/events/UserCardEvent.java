package events;

/**
 * Asks the live room to show the user card of uid.
 */
public class UserCardEvent {
    public long uid;

    public UserCardEvent(long uid) {
        this.uid = uid;
    }
}

package events;

/**
 * Asks the caster screen to show the user info of uid.
 */
public class ShowUserInfoEvent {
    public long uid;

    public ShowUserInfoEvent(long uid) {
        this.uid = uid;
    }
}

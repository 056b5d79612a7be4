package events;

/**
 * Asks the live room to show the user card of uid.
 */
public class ShowUserCardEvent {
    public long uid;
}

package events;

/**
 * Asks the audience screen to switch to the room of uid.
 */
public class SwitchToOtherRoomEvent {
    public long uid;
}

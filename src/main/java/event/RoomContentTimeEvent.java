package event;

/**
 * Carries the live room content time from the room resources.
 */
public class RoomContentTimeEvent {
    public String roomContentTime;

    public RoomContentTimeEvent(String roomContentTime) {
        this.roomContentTime = roomContentTime;
    }
}

package events;

/**
 * Posted when a party seat is clicked, with the seat user's uid.
 */
public class SeatClickEvent {
    public long uid;
}

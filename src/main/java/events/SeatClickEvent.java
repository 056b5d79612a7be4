package events;

/**
 * Posted when a party seat is clicked, with the seat user's uid and the seat index.
 */
public class SeatClickEvent {
    public long uid;
    public int seatIndex;
}

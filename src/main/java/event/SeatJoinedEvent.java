package event;

/**
 * EventBus event: seat joined.
 */
public class SeatJoinedEvent {
}

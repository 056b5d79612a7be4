package event;

/**
 * Asks the live room bottom bar to refresh.
 */
public class RoomBottomEvent {
}

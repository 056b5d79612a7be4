package events;

/**
 * Posted when the app must switch to the emergency concert screen.
 */
public class ConcertEvent {
}

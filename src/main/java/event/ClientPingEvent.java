package event;

/**
 * Posted on each client ping; party guests then check that they still hold their seat.
 */
public class ClientPingEvent {
}

package event;

/**
 * EventBus event: join seat success.
 */
public class JoinSeatSuccessEvent {
}

package event;

/**
 * EventBus event: pwd removed.
 */
public class PwdRemovedEvent {
}

package event;

/**
 * EventBus event: pk invite show.
 */
public class PkInviteShowEvent {
}

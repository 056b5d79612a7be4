package events.gift;

/**
 * EventBus event: red envelope click.
 */
public class RedEnvelopeClickEvent {
}

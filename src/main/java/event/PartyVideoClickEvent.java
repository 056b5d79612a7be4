package event;

/**
 * EventBus event: party video click.
 */
public class PartyVideoClickEvent {
}

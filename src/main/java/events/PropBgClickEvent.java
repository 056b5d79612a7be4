package events;

/**
 * EventBus event: prop bg click.
 */
public class PropBgClickEvent {
}

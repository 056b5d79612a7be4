package events;

/**
 * EventBus event: party sing.
 */
public class PartySingEvent extends KaraokeSongClickEvent {
}

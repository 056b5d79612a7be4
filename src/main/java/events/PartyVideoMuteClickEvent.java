package events;

/**
 * EventBus event: party video mute click.
 */
public class PartyVideoMuteClickEvent {
}

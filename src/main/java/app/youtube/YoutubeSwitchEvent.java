package app.youtube;

/**
 * Posted when the party room's container switches from the YouTube player to the party seats.
 */
public class YoutubeSwitchEvent {
}

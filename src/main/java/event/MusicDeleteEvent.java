package event;

/**
 * Posted when a song is deleted from the music list.
 */
public class MusicDeleteEvent {
}

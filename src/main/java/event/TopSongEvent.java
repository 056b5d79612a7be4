package event;

/**
 * EventBus event: top song.
 */
public class TopSongEvent {
}

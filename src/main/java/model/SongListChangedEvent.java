package model;

/**
 * EventBus event: song list changed.
 */
public class SongListChangedEvent {
}

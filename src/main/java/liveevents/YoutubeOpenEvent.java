package liveevents;

/**
 * EventBus event: youtube open.
 */
public class YoutubeOpenEvent {
}

package app.youtube;

/**
 * EventBus event: youtube stop.
 */
public class YoutubeStopEvent {
}

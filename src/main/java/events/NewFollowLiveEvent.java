package events;

/**
 * Posted when a followed user starts a live show.
 */
public class NewFollowLiveEvent {
}

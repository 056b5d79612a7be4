package liveevents;

/**
 * EventBus event: live finish.
 */
public class LiveFinishEvent {
}

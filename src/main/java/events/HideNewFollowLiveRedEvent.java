package events;

/**
 * EventBus event: hide new follow live red.
 */
public class HideNewFollowLiveRedEvent {
}

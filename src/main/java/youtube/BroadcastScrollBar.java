package youtube;

/**
 * EventBus event: the audience party room has no video to play (no play info, status 0 or 3, or
 * no video id), posted instead of a PlayTask.
 */
public class BroadcastScrollBar {
}

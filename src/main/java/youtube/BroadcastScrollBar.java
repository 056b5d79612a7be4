package youtube;

import app.youtube.YoutubeSwitchEvent;

/**
 * EventBus event: the audience party room has no video to play (no play info, status 0 or 3, or
 * no video id), posted instead of a PlayTask; the room then switches to the party seats.
 */
public class BroadcastScrollBar extends YoutubeSwitchEvent {
}

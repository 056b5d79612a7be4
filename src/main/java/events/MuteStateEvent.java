package events;

/**
 * Posted when a seat's microphone is muted or unmuted.
 */
public class MuteStateEvent {
    public long uid;
    public boolean muted;

    public MuteStateEvent(long uid, boolean muted) {
        this.uid = uid;
        this.muted = muted;
    }
}

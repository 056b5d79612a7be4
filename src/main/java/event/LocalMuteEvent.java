package event;

/**
 * Posted when the local microphone is muted or unmuted.
 */
public class LocalMuteEvent {
    public boolean muted;

    public LocalMuteEvent(boolean muted) {
        this.muted = muted;
    }
}

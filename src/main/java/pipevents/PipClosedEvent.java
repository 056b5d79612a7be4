package pipevents;

/**
 * Posted when the picture-in-picture window of a stream closes.
 */
public class PipClosedEvent {
    public long streamId;

    public PipClosedEvent(long streamId) {
        this.streamId = streamId;
    }
}

package events;

/**
 * Posted when the RTM room of a stream is joined.
 */
public class RtmRoomJoinedEvent {
    public long streamId;

    public RtmRoomJoinedEvent(long streamId) {
        this.streamId = streamId;
    }
}

package events;

import model.StreamIdEvent;

/**
 * Posted when the RTM room of a stream is joined; HeartbeatBizLayer hears it as the StreamIdEvent
 * that reports the viewer's watch.
 */
public class RtmRoomJoinedEvent extends StreamIdEvent {
    public RtmRoomJoinedEvent(long streamId) {
        this.streamId = streamId;
    }
}

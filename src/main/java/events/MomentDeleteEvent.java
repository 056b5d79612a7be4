package events;

/**
 * Posted when a moment is deleted; videoPath is its cover or video url when known.
 */
public class MomentDeleteEvent {
    public long momentId;
    public String videoPath;

    public MomentDeleteEvent(long momentId) {
        this.momentId = momentId;
    }

    public MomentDeleteEvent(long momentId, String videoPath) {
        this.momentId = momentId;
        this.videoPath = videoPath;
    }
}

package events;

/**
 * Posted when the user takes back a like of a moment.
 */
public class MomentUnlikedEvent {
    public long momentId;

    public MomentUnlikedEvent(long momentId) {
        this.momentId = momentId;
    }
}

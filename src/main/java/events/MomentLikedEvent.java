package events;

/**
 * Posted when the user likes a moment.
 */
public class MomentLikedEvent {
    public long momentId;

    public MomentLikedEvent(long momentId) {
        this.momentId = momentId;
    }
}

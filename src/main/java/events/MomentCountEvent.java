package events;

/**
 * Posted when access to a photo (level = its index) of a moment is granted.
 */
public class MomentCountEvent {
    public boolean allowed;
    public long momentId;
    public int level;

    public MomentCountEvent(boolean allowed, long momentId, int level) {
        this.allowed = allowed;
        this.momentId = momentId;
        this.level = level;
    }
}

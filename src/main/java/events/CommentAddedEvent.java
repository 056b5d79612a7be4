package events;

/**
 * Posted when a comment is added to a moment.
 */
public class CommentAddedEvent {
    public long momentId;

    public CommentAddedEvent(long momentId) {
        this.momentId = momentId;
    }
}

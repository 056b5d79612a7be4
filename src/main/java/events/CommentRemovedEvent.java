package events;

/**
 * Posted when a comment of a moment is deleted.
 */
public class CommentRemovedEvent {
    public long momentId;
    public long commentId;

    public CommentRemovedEvent(long momentId, long commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }
}

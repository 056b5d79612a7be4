package share;

/**
 * Posted when a quiz answer is handled: the content id (or error text) and the result index (or
 * error code).
 */
public class ShowQuestionEvent {
    private final String contentId;
    private final int index;

    public ShowQuestionEvent(String contentId, int index) {
        this.contentId = contentId;
        this.index = index;
    }

    public String getContentId() {
        return contentId;
    }

    public int getIndex() {
        return index;
    }
}

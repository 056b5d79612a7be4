package chat.meme.inke.bean.response;

/**
 * Title and text of the bubble an activity banner pops up.
 */
public class PopStringInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

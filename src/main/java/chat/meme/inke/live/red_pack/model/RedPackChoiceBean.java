package chat.meme.inke.live.red_pack.model;

/**
 * One red pack type offered when a red pack is set up: its type code, title and explanation.
 */
public class RedPackChoiceBean {

    public final int type;
    public final String title;
    public final String message;

    public RedPackChoiceBean(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }
}

package app.model;

import chat.meme.inke.game.chat.ImGameMessageModel;

/**
 * Posted while the app is in the foreground when a game invite message arrives: the notice type,
 * the game message, the sender's uid and the IM message id.
 */
public class GameNoticeEvent {
    public final int type;
    public final ImGameMessageModel model;
    public final long uid;
    public final String messageId;

    public GameNoticeEvent(int type, ImGameMessageModel model, long uid, String messageId) {
        this.type = type;
        this.model = model;
        this.uid = uid;
        this.messageId = messageId;
    }
}

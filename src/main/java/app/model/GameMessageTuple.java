/*
 * Bundles a game chat message, a long id and an ImMessageWrapper callback in public mutable
 * fields. The constructor takes them in that same order and stores them without checks.
 */
package app.model;

import chat.meme.inke.game.chat.ImGameMessageModel;
import app.user.info.ImMessageWrapper;

public class GameMessageTuple {
    public ImGameMessageModel message;
    public long id;
    public ImMessageWrapper callback;

    public GameMessageTuple(ImGameMessageModel message,
                            long id,
                            ImMessageWrapper callback) {

        this.message = message;
        this.id = id;
        this.callback = callback;
    }
}

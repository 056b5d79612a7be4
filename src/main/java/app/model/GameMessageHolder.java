/*
 * Bundles a game chat message with a text, a long time and an ImMessageWrapper callback in public
 * mutable fields. The constructor takes text before time, unlike the field order, so check
 * argument positions when calling it.
 */
package app.model;

import chat.meme.inke.game.chat.ImGameMessageModel;
import app.user.info.ImMessageWrapper;

public class GameMessageHolder {
    public ImGameMessageModel message;
    public long time;
    public String text;
    public ImMessageWrapper callback;

    public GameMessageHolder(ImGameMessageModel message,
                             String text,
                             long time,
                             ImMessageWrapper callback) {

        this.message = message;
        this.time = time;
        this.text = text;
        this.callback = callback;
    }
}

package event;

import app.im.model.NimMessageModel;

/**
 * Posted when a game recommendation message is closed, to remove it from the chat.
 */
public class GameRecommendCloseEvent {
    public NimMessageModel message;

    public GameRecommendCloseEvent(NimMessageModel message) {
        this.message = message;
    }
}

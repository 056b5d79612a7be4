/*
 * Server response carrying the play identifier, which it exposes through the game model interface.
 */
package chat.meme.inke.game.h5_game;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

@Keep
public class GameData extends JavaBaseResponse implements IGameModel {

    private String playId;

    @Override
    public String getPlayId() {
        return playId;
    }
}

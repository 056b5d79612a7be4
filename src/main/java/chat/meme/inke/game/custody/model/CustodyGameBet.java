/*
 * Holds a game id and a play id, but only gameId has a setter.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

@Keep
public class CustodyGameBet {

    private int gameId;
    private String playId;

    public int getGameId() {
        return gameId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}

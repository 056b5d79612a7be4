/*
 * Plain holder of the amount, game, play and stream ids for one game session. CustodyAlertDialog
 * passes it to the trusteeship requests and uses its gameId as the BooleanCache key.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

@Keep
public class GameInfoModel {

    private int amountId;
    private int gameId;
    private String playId;
    private long streamId;

    public int getAmountId() {
        return amountId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getPlayId() {
        return playId;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setAmountId(int amountId) {
        this.amountId = amountId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }
}

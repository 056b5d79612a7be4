/*
 * Round state read from panel init messages by JSON parsing, with no setters. Field names must
 * match the JSON keys, and absent keys leave zero or null.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import androidx.annotation.Keep;

@Keep
public class BaseBetState {
    private String playId;
    private String playIdStr;
    private int status;
    private long betBegin;
    private long betEnd;
    private long betAwardEnd;
    private long currTime;

    public long getBetAwardEnd() {
        return betAwardEnd;
    }

    public long getBetBegin() {
        return betBegin;
    }

    public long getBetEnd() {
        return betEnd;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getPlayId() {
        return playId;
    }

    public String getPlayIdStr() {
        return playIdStr;
    }

    public int getStatus() {
        return status;
    }
}

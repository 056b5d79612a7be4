/*
 * One user's bet entry parsed from JSON. showBetMessages compares betCount with the chat limit and
 * streamId with the current room, and copies uid, level, nick and invisibility into chat messages.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import androidx.annotation.Keep;

@Keep
public class BaseBetUserInfo {
    private int betCount;
    private String betOption;
    private int betTotal;
    private int isInvisible;
    private int level;
    private String nick;
    private long streamId;
    private int uid;

    public int getBetCount() {
        return betCount;
    }

    public String getBetOption() {
        return betOption;
    }

    public int getBetTotal() {
        return betTotal;
    }

    public int getIsInvisible() {
        return isInvisible;
    }

    public int getLevel() {
        return level;
    }

    public String getNick() {
        return nick;
    }

    public long getStreamId() {
        return streamId;
    }

    public int getUid() {
        return uid;
    }
}

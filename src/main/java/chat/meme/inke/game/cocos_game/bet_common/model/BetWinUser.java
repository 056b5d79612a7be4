/*
 * Holds one winner's name, uid, portrait, level and a visibility int, along with bet and award
 * counts. All fields are read-only, and BaseBattleResult carries a list of these as winInfo.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

@Keep
public class BetWinUser {
    private String nick;
    private int uid;
    private int betCount;
    private int awardCount;
    private String portraitUrl;

    private int isInvisible;

    private int level;

    public int getAwardCount() {
        return awardCount;
    }

    public int getBetCount() {
        return betCount;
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

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getUid() {
        return uid;
    }
}

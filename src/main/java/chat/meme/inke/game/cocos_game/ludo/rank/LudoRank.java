/*
 * One ranking row: rank, uid, nickname, avatar, score, follow state and invisibility level. Only
 * followed has a setter, which LudoRankAdapter uses to record a follow result.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import androidx.annotation.Keep;

@Keep
public class LudoRank {
    private int rank;
    private int uid;
    private String nick;
    private String avatar;
    private int score;
    /**
     * LudoRankAdapter also treats -1 as a value that hides the follow button.
     */
    private int followed;//0没关注 1已关注
    private int invisible;

    public int getFollowed() {
        return followed;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getInvisible() {
        return invisible;
    }

    public String getNick() {
        return nick;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getUid() {
        return uid;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}

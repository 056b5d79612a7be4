/*
 * Holds one family ranking entry (user id, nickname, avatar, contribution score, invisibility flag
 * and rank) and exposes it through IFamilyRank. The setters use the interface's names but write
 * the fields score, nick and avatar; uid and rank have no setter here.
 */
package chat.meme.inke.family.index.rank.model;

import androidx.annotation.Keep;

@Keep
public class FamilyRank implements IFamilyRank {
    private long uid;
    private String nick;
    private String avatar;
    /**
     * Contribution is kept as text and returned as-is by getContribution, with no numeric parsing.
     */
    private String score;
    private int isInvisible;
    private int rank;

    @Override public String getContribution() { return score; }

    @Override public int getIsInvisible() { return isInvisible; }

    @Override public String getNickName() { return nick; }

    @Override public String getPortraitUrl() { return avatar; }

    @Override public int getRank() { return rank; }

    @Override public long getUid() { return uid; }

    public void setContribution(String contribution) {
        this.score = contribution;
    }

    public void setIsInvisible(int isInvisible) {

        this.isInvisible = isInvisible;
    }

    public void setNickName(String nickName) {

        this.nick = nickName;
    }

    public void setPortraitUrl(String portraitUrl) {

        this.avatar = portraitUrl;
    }
}

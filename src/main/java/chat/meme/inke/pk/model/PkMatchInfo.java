package chat.meme.inke.pk.model;

/**
 * The two sides of a matched PK: left is this room's anchor, right the opponent.
 */
public class PkMatchInfo {
    public String leftNick;
    public String leftPortrait;
    public long leftUid;
    public String rightNick;
    public String rightPortrait;
    public long rightUid;

    public PkMatchInfo(String leftNick, String leftPortrait, long leftUid, String rightNick, String rightPortrait, long rightUid) {
        this.leftNick = leftNick;
        this.leftPortrait = leftPortrait;
        this.leftUid = leftUid;
        this.rightNick = rightNick;
        this.rightPortrait = rightPortrait;
        this.rightUid = rightUid;
    }
}

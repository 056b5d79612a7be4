package lottery;

/**
 * The "luckyDrawNotify" room message: who drew how many times and the award won (type 0 or 1 is a
 * wheel award of awardValue).
 */
public class LuckyDrawMessage {
    public int awardType;
    public long awardValue;
    public String nickName;
    public int invisible;
    public int drawCount;
}

/*
 * Carries one PK score update from an rtm message: both sides' scores, popularity, win counts and
 * contributor lists, plus end times. The getters expose the package-private fields declared at the
 * bottom. endTime is converted on read, and the halfway flag is set locally.
 */
package chat.meme.inke.pk.model;

import androidx.annotation.Keep;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.pk.live.model.PkContributionModel;

import java.util.List;

/**
 * PK流水数据更新通知（rtm）
 *
 */
@Keep
public class PkUpdateRtm {
    public long getContestEndTime() {
        return contestEndTime;
    }

    public List<PkContributionModel> getContributors() {
        return contributors;
    }

    public long getEndTime() {
        // Scales the raw value by 1000 before handing it to RtmRoomManager.toRelativeTime (e.g.
        // 1700 becomes 1,700,000), so the stored field and the returned value differ.
        return RtmRoomManager.toRelativeTime(endTime * 1000);
    }

    public long getLiveid() {
        return liveid;
    }

    public int getMineWins() {
        return mineWins;
    }

    public List<PkContributionModel> getOppContributors() {
        return oppContributors;
    }

    public int getOppPopularity() {
        return oppPopularity;
    }

    /**
     * Returns a boxed Long, so the result is null when the value was never filled, and unboxing it
     * directly would throw a NullPointerException; getScore behaves the same way.
     */
    public Long getOppScore() {
        return oppScore;
    }

    public int getOppWins() {
        return oppWins;
    }

    public long getPkId() {
        return pkId;
    }

    public int getPopularity() {
        return popularity;
    }

    public Long getScore() {
        return score;
    }

    public boolean isUserHalfway() {
        return isUserHalfway;
    }

    public void setLiveid(long liveid) {
        this.liveid = liveid;
    }

    public void setOppScore(long oppScore) {
        this.oppScore = oppScore;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setUserHalfway(boolean userHalfway) {
        isUserHalfway = userHalfway;
    }

    long contestEndTime; // pk结束时间
    long endTime; // 系统时间
    List<PkContributionModel> contributors; // 自己方贡献值列表
    long liveid;
    int mineWins; // 自己的胜利场次
    Long score; // 自己的分数
    List<PkContributionModel> oppContributors; // 对方方贡献值列表
    int oppPopularity; // 对方的人气值
    /**
     * Filled from the message, like mineWins.
     */
    int oppWins; // 对方的胜利场次
    Long oppScore; // 对方的PK值
    int popularity; // 自己的人气值
    long pkId;// PK id
    /**
     * transient, so serializers that honor the modifier skip it and its value comes from
     * setUserHalfway.
     */
    transient boolean isUserHalfway; // 是否中途PK
}

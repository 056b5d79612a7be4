/*
 * Read-only view of one PK's state: scores, portraits, ids, list URLs and begin-time/period pairs
 * for the crit, double-kill and gift-task windows. Only uid, pk period and portrait have setters.
 * GetPKInfoResp implements it, and PkStatusHelper.report takes it.
 */
package chat.meme.inke.pk.model;

/**
 * 标识一场pk的状态数据
 *
 */

public interface IPkStatus {
    long getCritBT();

    long getCritPeriod();

    String getCurLivePkListUrl();

    long getDoubleKillBT();

    long getDoubleKillPeriod();

    int getDoubleKillStatus();

    int getGiftCount();

    int getGiftId();

    int getGiftSent();

    long getGiftTaskBT();

    long getGiftTaskPeriod();

    int getGiftTaskStatus();

    String getOppPortrait();

    int getOppScore();

    long getPkId();

    long getPkPeriod();

    String getPortrait();

    int getScore();

    long getUid();

    String getWeekPkListUrl();

    void setPkPeriod(long val);

    void setPortrait(String val);

    void setUid(long val);
}

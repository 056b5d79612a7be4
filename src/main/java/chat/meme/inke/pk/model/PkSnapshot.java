/*
 * Immutable record of one PK's timing and nicks, with begin/end pairs for the whole contest, the
 * crit window and the gift task. Only the two win counters stay writable.
 */
package chat.meme.inke.pk.model;

public class PkSnapshot {
    public final long pkId;
    public final int status; // 是否正在PK
    public final long beginTime;
    public final long endTime;

    public final long critBeginTime;
    public final long critEndTime;
    public final String nick;
    public final String oppNick;

    public final long giftTaskBeginTime;
    public final long giftTaskEndTime;

    /**
     * Not set by the constructor, so both start at 0 until assigned.
     */
    public int winCount; // PK的战绩
    public int oppWinCount;

    public PkSnapshot(long pkId, int status, long beginTime, long endTime, long critBeginTime,
                      long critEndTime, String nick, String oppNick, long giftTaskBeginTime,
                      long giftTaskEndTime) {
        this.pkId = pkId;
        this.status = status;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.critBeginTime = critBeginTime;
        this.critEndTime = critEndTime;
        this.nick = nick;
        this.oppNick = oppNick;
        this.giftTaskBeginTime = giftTaskBeginTime;
        this.giftTaskEndTime = giftTaskEndTime;
    }

    public boolean isActive() {
        // Active only when status is exactly 1.
        return status == 1;
    }
}

/*
 * Holds a matched PK, filled in one constructor call: ids, nicks, timing, the restart flag, the
 * token, and begin/end pairs for the double-kill, snow-task and crit windows, with frozen and snow
 * counters for both sides. The raw int flags frozen, oppFrozen, restart and doubleKillStatus are
 * read through boolean helpers, each of which tests for one exact value. toString renders a
 * JSON-shaped subset of the fields.
 */
package chat.meme.inke.pk.model;

import androidx.annotation.Keep;

@Keep
public class PKMatchedModel extends MatchedModel{

    public long liveid;
    public long pkId;

    public long score;
    public long oppScore;


	public String oppPortrait;
    public int winCount; // PK的战绩
    public int oppWinCount;

    public int exitPKTimes; //自己最大退出次数

    public long contestBeginTime;
    public long contestEndTime;
    public long endTime;

    public int restart; //是否重新开始PK

    public int victoryCnt;
    public int oppVictoryCnt;

    public long doubleKillBT, doubleKillET;

    public long snowTaskBT, snowTaskET;
    public int frozenTime;

    public long critBT;
    public long critET;

    public long snowGift1;
    public long snowGift2;

    public int frozenNeedCount;
    public int snowCount;
    public int oppSnowCount;

    /**
     * Private, so callers read it only through isFrozen and isOppFrozen, where any value other
     * than 1, such as 0 or 2, reads as not frozen.
     */
    private int frozen;
    private int oppFrozen;
    public int frozenCount;

    public int doubleKillStatus; // PK双杀任务的进度

    /**
     * Arguments are positional and many neighbours share a type, so swapping two of them (e.g.
     * contestEndTime and endTime) still compiles. Note that uid comes third and sdkId last. score,
     * oppScore, winCount, oppWinCount and the inherited oppStreamId are not parameters and stay 0
     * until assigned.
     */
    public PKMatchedModel(long liveid, long pkId, long uid, String nick, long oppUid,
                          String oppNick, String oppPortrait, int exitPKTimes, long contestBeginTime,
                          long contestEndTime, long endTime, int restart, String token,
                          int victoryCnt, int oppVictoryCnt, long doubleKillBT,
                          long doubleKillET, long snowTaskBT, long snowTaskET, int frozenTime,
                          long critBT, long critET,
                          long snowGift1, long snowGift2, int frozenNeedCount, int snowCount,
                          int oppSnowCount, int frozen, int oppFrozen, int frozenCount,int
                                      doubleKillStatus, long sdkId) {
        this.liveid = liveid;
        this.pkId = pkId;

        this.nick = nick;
        this.oppUid = oppUid;
        this.oppNick = oppNick;
		this.oppPortrait = oppPortrait;
        this.uid = uid;
        this.exitPKTimes = exitPKTimes;

        this.contestBeginTime = contestBeginTime;
        this.contestEndTime = contestEndTime;
        this.endTime = endTime;

        this.restart = restart;

        this.token = token;
        this.victoryCnt = victoryCnt;
        this.oppVictoryCnt = oppVictoryCnt;

        this.doubleKillBT = doubleKillBT;
        this.doubleKillET = doubleKillET;

        this.snowTaskBT = snowTaskBT;
        this.snowTaskET = snowTaskET;
        this.frozenTime = frozenTime;

        this.critBT = critBT;
        this.critET = critET;

        this.snowGift1 = snowGift1;
        this.snowGift2 = snowGift2;
        this.frozenNeedCount = frozenNeedCount;
        this.snowCount = snowCount;
        this.oppSnowCount = oppSnowCount;
        this.frozen = frozen;
        this.oppFrozen = oppFrozen;
        this.frozenCount = frozenCount;
        this.doubleKillStatus = doubleKillStatus;
        this.sdkId = sdkId;
    }

    public boolean isDoubleKillUnComplete(){
        // Only an exact 0 counts as incomplete; any nonzero progress value returns false.
        return this.doubleKillStatus == 0;
    }


    public boolean isFrozen(){
        return frozen == 1;
    }

    public boolean isOppFrozen(){
        return oppFrozen == 1;
    }

    public boolean isReStart(){
        // True only when restart is exactly 1.
        return restart == 1;
    }

    @Override
    public String toString() {
        // Covers ids, nicks, timing, restart, token and frozenTime, but no scores or snow
        // counters. String fields go between quotes unchanged, so a null nick prints as null
        // inside quotes and a quote within a nick is not escaped.
        return "{" +
                "\"liveid\":" + liveid +
                ", \"pkId\":" + pkId +
                ", \"sdkId\":" + sdkId +
                ", \"uid\":" + uid +
                ", \"nick\":\"" + nick + "\"" +
                ", \"oppUid\":" + oppUid +
                ", \"oppStreamId\":" + oppStreamId +
                ", \"oppNick\":\"" + oppNick + "\"" +
                ", \"exitPKTimes\":" + exitPKTimes +
                ", \"contestBeginTime\":" + contestBeginTime +
                ", \"contestEndTime\":" + contestEndTime +
                ", \"endTime\":" + endTime +
                ", \"restart\":" + restart +
                ", \"token\":\"" + token + "\"" +
                ", \"frozenTime\":" + frozenTime +
                "}";
    }
}

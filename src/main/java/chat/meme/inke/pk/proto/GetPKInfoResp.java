/*
 * Response that describes the current PK and implements IPkStatus, the type PkStatusHelper.report
 * takes. The @Expose fields map to JSON keys by their @SerializedName. The private task, snow and
 * frozen fields are reached only through getters, and uid, pk period and portrait are set through
 * the IPkStatus setters. The inherited PkBasePropModel fields add sword and shield counts.
 */
package chat.meme.inke.pk.proto;

import androidx.annotation.Keep;

import chat.meme.inke.pk.model.IPkStatus;
import chat.meme.inke.pk.model.PkBasePropModel;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class GetPKInfoResp extends PkBasePropModel implements IPkStatus {

    @Expose
    @SerializedName("pkStatus")
    public int pkStatus;

    @Expose
    @SerializedName("mode")
    public int mode;

    public boolean isAirPk() {
        // Mode 2 matches BaseParams.PK_MODE_AIR.
        return mode == 2;
    }

    private long mUid;

    public int getOppSnowCount() {
        return oppSnowCount;
    }

    public boolean isPKing() {
        // Only a pkStatus of exactly 1 counts as in a PK.
        return pkStatus == 1;
    }

    private long mPkPeriod; // pk 周期

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("contestEndTime")
    public long contestEndTime;

    public int winCount; // PK的战绩
    public int oppWinCount;

    public int victoryCnt;
    public int oppVictoryCnt;

    public long sdkId; //sessionid

    /**
     * Stored as int and widened to long by getPkId; setPkId accepts only int values.
     */
    private int pkId;

    @Expose
    @SerializedName("score")
    public long score;//PK进度值

    @Expose
    @SerializedName("oppScore")
    public long oppScore;

    @Expose
    @SerializedName("oppUid")
    public long oppUid;

    @Expose
    @SerializedName("oppStreamId")
    public long oppStreamId;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("oppNick")
    public String oppNick;

    @Expose
    @SerializedName("oppPortrait")
    public String oppPortrait;

    private String portrait;

    private long doubleKillBT, doubleKillET;

    private long giftTaskBT, giftTaskET;
    private int giftTaskStatus;

    private long critBT;
    private long critET;

    private int giftId;
    private int giftCount;

    private long snowTaskBT, snowTaskET;
    private long snowGift1;
    private long snowGift2;
    private int frozenTime;
    private int frozenNeedCount;

    private int snowCount;
    private int oppSnowCount;

    private int frozen;
    private int oppFrozen;
    private int frozenCount;

    private int giftSent;
    private String curLivePkListUrl;
    private String weekPkListUrl;

    private int doubleKillStatus;

    @Override
    public int getScore() {
        // Narrows the long score to int by keeping its low 32 bits, so a score of 2,147,483,648
        // comes back as -2,147,483,648.
        return (int) score;
    }

    @Override
    public int getGiftId() {
        return giftId;
    }

    /**
     * The snow-task, snow gift and frozen getters are not in IPkStatus, so callers need the
     * GetPKInfoResp type to read them.
     */
    public long getSnowTaskBT() {
        return snowTaskBT;
    }

    public long getSnowTaskET() {
        return snowTaskET;
    }

    @Override
    public long getPkId() {
        return pkId;
    }

    @Override
    public long getUid() {
        return mUid;
    }

    @Override
    public long getPkPeriod() {
        return mPkPeriod;
    }

    @Override
    public String getPortrait() {
        return portrait;
    }

    @Override
    public String getOppPortrait() {
        return oppPortrait;
    }

    @Override
    public int getOppScore() {
        // Narrows to int in the same way as getScore.
        return (int) oppScore;
    }

    @Override
    public String getWeekPkListUrl() {
        return weekPkListUrl;
    }

    @Override
    public long getDoubleKillBT() {
        return doubleKillBT;
    }

    @Override
    public long getDoubleKillPeriod() {
        // Returns the end field doubleKillET; the crit and gift-task period getters likewise
        // return critET and giftTaskET.
        return doubleKillET;
    }

    @Override
    public long getGiftTaskBT() {
        return giftTaskBT;
    }

    @Override
    public long getCritBT() {
        return critBT;
    }

    @Override
    public long getCritPeriod() {
        return critET;
    }

    @Override
    public long getGiftTaskPeriod() {
        return giftTaskET;
    }

    @Override
    public int getGiftTaskStatus() {
        return giftTaskStatus;
    }

    @Override
    public int getGiftCount() {
        return giftCount;
    }

    @Override
    public int getGiftSent() {
        return giftSent;
    }

    @Override
    public String getCurLivePkListUrl() {
        return curLivePkListUrl;
    }

    @Override
    public void setUid(long pkUid) {
        // Sets mUid, the only value getUid returns in this class.
        this.mUid = pkUid;
    }

    @Override
    public void setPkPeriod(long pkPeriod) {
        this.mPkPeriod = pkPeriod;
    }

    @Override
    public int getDoubleKillStatus() {
        return doubleKillStatus;
    }

    public long getSnowGift1() {
        return snowGift1;
    }

    public long getSnowGift2() {
        return snowGift2;
    }

    public int getFrozenTime() {
        return frozenTime;
    }

    public int getSnowCount() {
        return snowCount;
    }

    public int getFrozen() {
        return frozen;
    }

    public int getOppFrozen() {
        return oppFrozen;
    }

    public int getFrozenNeedCount() {
        return frozenNeedCount;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getFrozenCount() {
        return frozenCount;
    }

    @Override
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        // Serialises the whole object through JsonUtils.toJson.
        return JsonUtils.toJson(this);
    }
}

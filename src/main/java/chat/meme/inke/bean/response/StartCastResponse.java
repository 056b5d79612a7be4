/*
 * Reply to starting a broadcast, on FpnnResponse. It carries the stream id, push address, tokens,
 * an sdk choice and room settings. statusCode and roomType drive the is helpers, each of which
 * reads its field as stored and changes nothing.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.config.AppState;
public class StartCastResponse extends FpnnResponse implements Serializable {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    /**
     * Read from the JSON key "publishAddr"; setPushUrl lets callers replace it after parsing.
     */
    @Expose
    @SerializedName("publishAddr")
    private String pushUrl;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("bulletin")
    public String bulletin;

    /**
     * Defaults to 0, which matches none of 32, 64 or 128, so the equality helpers all return false
     * when the reply omits roomType.
     */
    @Expose
    @SerializedName("roomType")
    public int roomType = 0;

    @Expose
    @SerializedName("statusCode")
    public long statusCode;

    /**
     * Stays 0 when the reply omits "remain".
     */
    @Expose
    @SerializedName("remain")
    public long remain = 0;

    @Expose
    @SerializedName("liveTimes")
    public int liveTimes;

    @Expose
    @SerializedName("agoraToken")
    public String agoraToken;

    @Expose
    @SerializedName("zegoToken")
    public String zegoToken;

    public int isFirstOnAir;

    /**
     * Private and read only through getSdk; it has no setter.
     */
    @Expose
    @SerializedName("sdk")
    private int sdk;

    //实名前的认证的url
    @Expose
    @SerializedName("sesame_cert_url")
    public String sesame_cert_url;

    public String getDescription() {
        return this.description;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public long getRemain() {
        return remain;
    }

    public int getSdk() {
        return this.sdk;
    }

    public long getStreamId() {
        return this.streamId;
    }

    public boolean isAgoraPKRoom() {
        return roomType == 64;
    }

    /**
     * Each status helper tests one value: -103 here, -102 for isInvisible, -101 for
     * isNeedRealNameAuth and -100 for isCanStart.
     */
    public boolean isBanned() {
        return (this.statusCode == -103);
    }

    /**
     * A negated test, so any statusCode other than -100 reports true. For example, statusCode -103
     * makes both isBanned and isCanStart true, so check the specific status helpers alongside this
     * one.
     */
    public boolean isCanStart() {
        return !(this.statusCode == -100);
    }

    /**
     * Flag checks go through AppState.FlagMatchers, unlike the plain equality tests.
     */
    public boolean isGroupChat() {
        return AppState.FlagMatchers.isType8(this.roomType);
    }

    /**
     * Exact match on 32, so a roomType that combines 32 with other values returns false.
     */
    public boolean isGroupVideo() {
        return roomType == 32;
    }

    public boolean isInvisible() {
        return (this.statusCode == -102);
    }

    public boolean isNeedRealNameAuth() {
        return (this.statusCode == -101);
    }

    public boolean isNormalRoom() {
        return (this.roomType == 64);
    }

    public boolean isPartyVideoChat() {
        return AppState.FlagMatchers.isType4096Group(this.roomType);
    }

    /**
     * Exact match on 128; like isGroupVideo, any other value, including 0, returns false.
     */
    public boolean isRadioRoom() {
        return (this.roomType == 128);
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
}

/*
 * Shared fields and getters for both history record kinds, filled from the JSON keys named in each
 * SerializedName annotation.
 */
package chat.meme.inke.p2pchat.history.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public abstract class BaseHistory implements IHistory {

    @SerializedName("uid")
    public int uid;
    @SerializedName("nick")
    public String nick;
    @SerializedName("portrait")
    public String portrait;
    @SerializedName("callType")
    public int callType;
    @SerializedName("ctime")
    public long ctime;
    @SerializedName("duration")
    public long duration;
    @SerializedName("type")
    public int type;

    /**
     * Returns ctime exactly as stored; no unit conversion happens here.
     */
    @Override
    public long getCallTimeSec() {
        return ctime;
    }

    @Override
    public int getCallType() {
        return callType;
    }

    @Override
    public long getDurationSec() {
        return duration;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getPortrait() {
        return portrait;
    }

    @Override
    public int getUid() {
        return uid;
    }

    /**
     * A record counts as answered only when type is 1; every other value, including the default 0
     * when the key is absent, means not answered.
     */
    @Override
    public boolean isAnswered() {
        return type == 1;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * Writes the duration field that getDurationSec returns; the setter name differs from the JSON
     * key duration.
     */
    public void setDurationSec(long duration) {
        this.duration = duration;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}

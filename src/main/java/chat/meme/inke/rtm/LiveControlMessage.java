/*
 * Gson model of a live-room control message built on RtmBaseMessage, so its live id and uid come
 * from the parent fields. Pause and resume ids, reason code, action and reason are private. The
 * public nick, invisible, activity id and level fields are read directly.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveControlMessage extends RtmBaseMessage {

    // pause and resume ----------------------------------
    @SerializedName("pauseLiveId")
    @Expose
    private long pauseLiveId;

    @SerializedName("resumeLiveId")
    @Expose
    private long resumeLiveId;
    // pause and resume ----------------------------------

    @SerializedName("nick")
    @Expose
    public String nick;

    @SerializedName("reasonCode")
    @Expose
    private long reasonCode;

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("reason")
    @Expose
    private String reason;

    @SerializedName("invisible")
    public int invisible;

    @SerializedName("activityId")
    @Expose
    public long activityId;

    @SerializedName("level")
    @Expose
    public long level;

    public String getAction() {
        return action;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returns the inherited liveId from RtmBaseMessage, not pauseLiveId or resumeLiveId.
     */
    public long getLiveId() {
        return liveId;
    }

    public long getUid() {
        return uid;
    }

    public long getReasonCode() {
        return reasonCode;
    }
}

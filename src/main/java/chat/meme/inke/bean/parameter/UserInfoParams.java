/*
 * Request for one user's info, tagged with the stream id RtmRoomManager reports when the object is
 * built, plus isVisit and type codes that default to 0.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    private long uid = 0L;

    @Expose
    @SerializedName("isVisit")
    public int isVisit;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("streamId")
    public long streamId;

    private UserInfoParams() {
        super();
    }

    public UserInfoParams(long uid) {
        super();
        this.uid = uid;
        this.streamId = RtmRoomManager.getStreamId();
    }

    public UserInfoParams(long uid, int isVisit, int type) {
        // Chains to the uid constructor so streamId is filled the same way.
        this(uid);
        this.isVisit = isVisit;
        this.type = type;
    }

    public long getUid() {
        return uid;
    }
}

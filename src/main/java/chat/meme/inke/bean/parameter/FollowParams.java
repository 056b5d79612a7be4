/*
 * Parameters for following a user, either inside a live room or from a moment. The two public
 * constructors take the stream id from RtmRoomManager and set momentId to 0. The
 * generateMomentsFollow factory sets streamId to 0 and lets the caller choose momentId, isTrigger
 * and packageVerison. Which of streamId or momentId is non-zero tells the two contexts apart.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("streamId")
    public long streamId;
    @Expose
    @SerializedName("momentId")
    public long momentId;

    @Expose
    @SerializedName("isTrigger")
    public int isTrigger;

    @Expose
    @SerializedName("packageVerison")
    public int packageVerison;


    public long getUid() {
        return uid;
    }

    /**
     * Plain room follow: isTrigger and packageVerison are both 0.
     */
    public FollowParams(long uid) {
        this.uid = uid;
        this.streamId = RtmRoomManager.getStreamId();
        this.momentId = 0;
        this.isTrigger = 0;
        this.packageVerison = 0;
    }

    /**
     * Only isTrigger == 1 sets packageVerison to 2; any other value leaves it at the default 0.
     * For example, (uid, 1) yields isTrigger 1 and packageVerison 2, while (uid, 0) yields 0 and
     * 0.
     */
    public FollowParams(long uid, int isTrigger) {
        this.uid = uid;
        this.streamId = RtmRoomManager.getStreamId();
        this.momentId = 0;
        this.isTrigger = isTrigger;
        if (isTrigger == 1) {
            this.packageVerison = 2;
        }
    }

    /**
     * Private so that only generateMomentsFollow builds the moment variant. streamId is not set
     * here and keeps the default 0.
     */
    private FollowParams() {
        uid = 0;
        momentId = 0;
        isTrigger = 0;
        packageVerison = 0;
    }

    /**
     * Sets every field explicitly, with streamId forced to 0 regardless of the room the user is
     * in.
     */
    public static FollowParams generateMomentsFollow(long uid, long momentId, int isTrigger, int packageVerison) {
        FollowParams followParams = new FollowParams();
        followParams.uid = uid;
        followParams.streamId = 0;
        followParams.momentId = momentId;
        followParams.isTrigger = isTrigger;
        followParams.packageVerison = packageVerison;
        return followParams;
    }
}

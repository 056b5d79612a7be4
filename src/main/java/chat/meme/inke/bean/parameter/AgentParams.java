/*
 * Request parameters naming an agent user, built on SecureParams and tagged with the current
 * room's stream id.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("agentUid")
    private long agentUid;

    public AgentParams(long uid) {
        agentUid = uid;
        // The stream id is read once from RtmRoomManager here, so an instance built before
        // switching rooms keeps the old room's id.
        streamId = RtmRoomManager.getStreamId();
    }
}

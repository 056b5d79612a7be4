/*
 * Request to set or clear the ban state of the radio room.
 */
package chat.meme.inke.radio.live.model;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.SerializedName;

public class RadioRoomBannedRequestParams extends SecureParams {
    @SerializedName("streamId")
    public long streamId;
    @SerializedName("isBanned")
    public int isBanned;

    /**
     * streamId is read from RtmRoomManager at construction time, so the caller supplies only the
     * ban flag.
     */
    public RadioRoomBannedRequestParams(int isBanned) {
        this.streamId = RtmRoomManager.getStreamId();
        this.isBanned = isBanned;
    }
}

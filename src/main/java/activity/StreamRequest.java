/*
 * Request body pairing a caller-given region with the current stream id, serialised by Gson.
 */
package activity;

import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamRequest {

    @SerializedName(value = "region")
    @Expose
    public String region;

    @SerializedName(value = "streamId")
    @Expose
    public String streamId;


    public StreamRequest(String region) {
        this.region = region;

        // The id is read once here and turned into a string, so a later stream change needs a new
        // request object.
        this.streamId = String.valueOf(RtmRoomManager.getStreamId());
    }
}

/*
 * Room activity query for a performer and a stream. The from uid is read from UserManager when the
 * request is built, so it is whoever is logged in at that moment.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomActivityRequest {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("from")
    public long from;

    @Expose
    @SerializedName("performer")
    public long performer;


    public RoomActivityRequest(long performer, long streamId) {
        this.streamId = streamId;
        this.performer = performer;
        this.from = UserManager.getUid();
    }
}

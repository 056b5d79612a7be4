package chat.meme.inke.groupchat.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Accepts the seat application of uid in the current room, with the stream quality it gets.
 */
public class AcceptChatReq extends GroupChatReq {

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("qosLevel")
    public int qosLevel;

    public AcceptChatReq(long uid, int qosLevel) {
        this.uid = uid;
        this.qosLevel = qosLevel;
    }
}

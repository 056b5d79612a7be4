package chat.meme.inke.groupchat.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Refuses (or blocks) the seat application of uid in the current room.
 */
public class RefuseChatReq extends GroupChatReq {

    @Expose
    @SerializedName("uid")
    public long uid;

    public RefuseChatReq(long uid) {
        this.uid = uid;
    }
}

package chat.meme.inke.groupchat.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutes (status 1) or unmutes (status 0) the user's own microphone on a seat of the current room.
 */
public class MuteSelfReq extends GroupChatReq {

    @Expose
    @SerializedName("status")
    public long status;

    public MuteSelfReq(long status) {
        this.status = status;
    }
}

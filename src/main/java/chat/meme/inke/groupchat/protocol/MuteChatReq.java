package chat.meme.inke.groupchat.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mute request that names the seated user it applies to, as the host sends it.
 */
public class MuteChatReq extends MuteSelfReq {

    @Expose
    @SerializedName("uid")
    public long uid;

    public MuteChatReq(long uid, long status) {
        super(status);
        this.uid = uid;
    }
}

package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for an Agora or Zego token for uid (null: the signed-in user); master asks for the anchor's.
 */
public class WildcardTokenReq extends SecureParams {

    @Expose
    @SerializedName("uid")
    public String uid;

    @Expose
    @SerializedName("master")
    public boolean master;

    public WildcardTokenReq(String uid) {
        this.uid = uid;
    }
}

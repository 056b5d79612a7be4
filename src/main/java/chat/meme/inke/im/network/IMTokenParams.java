package chat.meme.inke.im.network;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the IM token and relationship queries: the other user's (or the signed-in user's) uid.
 */
public class IMTokenParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    public long uid;

    public IMTokenParams(long uid) {
        this.uid = uid;
    }
}

/*
 * Request body asking for the wish task state of one user, identified by uid, on top of
 * SecureParams.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WishTaskStateRequest extends SecureParams {

    @Expose
    @SerializedName("uid")
    public long uid;

    public WishTaskStateRequest(long uid) {
        this.uid = uid;
    }

}

/*
 * Request parameters naming the guarded user's uid, sent with the inherited secure parameters.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetGuardInfoReq extends SecureParams {

    @Expose
    @SerializedName("guardedUid")
    public long guardedUid;
}

/*
 * Request body with four long fields, each exposed to Gson under its own name, on top of whatever
 * SecureParams carries.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserGuardReq extends SecureParams {

    @Expose
    @SerializedName("curGuardUid")
    public long curGuardUid;

    @Expose
    @SerializedName("guardDiamond")
    public long guardDiamond;

    @Expose
    @SerializedName("guardedUid")
    public long guardedUid;

    @Expose
    @SerializedName("streamId")
    public long streamId;
}

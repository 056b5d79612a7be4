/*
 * Request body for one page of the current user's kicked-out users; Gson writes the offset, a
 * fixed count of 20, and the performer uid read from UserManager when the object is built.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KickoutUserLRequestParams extends SecureParams {
    @SerializedName("offset")
    @Expose
    private long offset;

    @SerializedName("count")
    @Expose
    private final int count;

    @SerializedName("performer")
    @Expose
    private long performer = UserManager.getUid();

    public KickoutUserLRequestParams(long offset) {
        this.offset = offset;
        this.count = 20;
    }
}

/*
 * Secure request for one page of a user's photos, starting at a photo id and capped by a limit.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPhotoListParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("limit")
    private long limit;
    @Expose
    @SerializedName("pid")
    private long pid;

    /**
     * Arguments come as uid, startPid, limit, and startPid is stored under the serialized name
     * "pid".
     */
    public GetPhotoListParams(long uid,long startPid,long limit) {
        this.uid = uid;
        this.limit = limit;
        this.pid = startPid;
    }


}

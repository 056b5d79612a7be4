/*
 * Secure request identifying a user whose photo is being reported.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoReportParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;

    public PhotoReportParams(long uid) {
        this.uid = uid;
    }
}

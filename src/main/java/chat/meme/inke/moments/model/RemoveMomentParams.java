/*
 * Parameters for deleting a moment, sent with only the moment id.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveMomentParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;

    public RemoveMomentParams(long momentId) {
        this.momentId = momentId;
    }
}

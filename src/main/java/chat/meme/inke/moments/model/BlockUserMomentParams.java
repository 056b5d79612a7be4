/*
 * Parameters for blocking one user, whose id is sent under the "blockUid" key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockUserMomentParams extends SecureParams {
    @Expose
    @SerializedName("blockUid")
    public long blockUid;
}

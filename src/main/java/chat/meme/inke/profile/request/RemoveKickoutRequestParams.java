/*
 * Request body carrying one user id, serialized by Gson as kickuid, for removing that user from
 * the kick-out list.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveKickoutRequestParams extends SecureParams {
    @SerializedName("kickuid")
    @Expose
    public long kickuid;

    public RemoveKickoutRequestParams(long kickuid) {
        this.kickuid = kickuid;
    }

}

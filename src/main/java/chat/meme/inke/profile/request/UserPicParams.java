/*
 * Carries the uid whose photos are requested; the other fields come from SecureParams.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request for a user's photo wall (getUserPhotos).
 */
public class UserPicParams extends SecureParams {

    /**
     * Serialized as "uid" by Gson.
     */
    @SerializedName("uid")
    @Expose
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }
}

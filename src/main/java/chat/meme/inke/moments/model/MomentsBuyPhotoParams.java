/*
 * Parameters for buying one photo in a moment, naming the moment, the photo and the uid.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentsBuyPhotoParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @Expose
    @SerializedName("photoId")
    private long photoId;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * All three arguments are longs in the order momentId, photoId, uid. Passing them in another
     * order compiles but sends the wrong ids.
     */
    public MomentsBuyPhotoParams(long momentId, long photoId, long uid) {
        this.momentId = momentId;
        this.photoId = photoId;
        this.uid = uid;
    }
}

/*
 * Request parameters for fetching a user's moments, where Gson serializes uid, offset, count and
 * withVideo under their exposed keys. The constructor takes uid, offset and count as given and
 * sets withVideo to 1.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户动态列表请求参数
 */
public class UserMomentsParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("offset")
    private long offset;
    @Expose
    @SerializedName("count")
    private long count;

    @Expose
    @SerializedName("withVideo")
    private int withVideo;

    public UserMomentsParams(long uid, long offset, long count) {
        this.uid = uid;
        this.offset = offset;
        this.count = count;

        this.withVideo = 1;
    }
}

/*
 * Request parameters identifying a user to ban within a given stream, built on SecureParams.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BanUserParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("uid")
    private long uid;


    /**
     * Being private keeps callers from creating an instance without both ids, while Gson can still
     * reach it through reflection.
     */
    private BanUserParams() {
    }

    public BanUserParams(long streamId, long uid) {
        this.streamId = streamId;
        this.uid = uid;
    }
}

package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A plain body with no SecureParams. uid is fixed at construction.
 */
public class LiveStreamUriRequest {

    @Expose
    @SerializedName("uid")
    private final long uid;

    public LiveStreamUriRequest(long uid) {
        this.uid = uid;
    }

}

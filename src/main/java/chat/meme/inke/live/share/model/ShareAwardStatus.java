package chat.meme.inke.live.share.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer to fetchShareAwardStatus: status 1 means the share award is on.
 */
public class ShareAwardStatus {

    @Expose
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}

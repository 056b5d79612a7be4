package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Current and latest stream ids. Each is 0 when the server omits it.
 */
public class LatestLiveStreamResponse extends FpnnResponse {
    @Expose
    @SerializedName("currentStreamId")
    private long currentStreamId;
    @Expose
    @SerializedName("latestStreamId")
    private long latestStreamId;

    public long getCurrentStreamId() {
        return currentStreamId;
    }

    public long getLatestStreamId() {
        return latestStreamId;
    }
}

/*
 * JSON body listing streamer uids under streamer_uid; it does not extend SecureParams, so no token
 * or language is added.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StreamerParams {

    @Expose
    @SerializedName("streamer_uid")
    private List<Long> streamerId;

    /**
     * Keeps the caller's list itself, so later changes to that list show up when the object is
     * serialized.
     */
    public StreamerParams(List<Long> streamerIds) {
        this.streamerId = streamerIds;
    }

    /**
     * Wraps one uid in a new one-element list.
     */
    public StreamerParams(long streamerId) {
        this.streamerId = new ArrayList<Long>();
        this.streamerId.add(streamerId);
    }
}

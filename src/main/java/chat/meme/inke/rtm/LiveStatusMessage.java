/*
 * Gson model pairing a live id with its viewer count, filled by reflection from the JSON keys of
 * the same names.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveStatusMessage {

    @SerializedName("viewerCount")
    @Expose
    private long viewerCount;

    @SerializedName("liveId")
    @Expose
    private long liveId;
}

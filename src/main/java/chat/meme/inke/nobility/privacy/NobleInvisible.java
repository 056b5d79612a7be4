/*
 * Gson request body for the invisibility call, carrying the flag and the stream id.
 */
package chat.meme.inke.nobility.privacy;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class NobleInvisible extends SecureParams {
    @SerializedName("invisible")
    private final long invisible;

    public NobleInvisible(boolean visible, long streamId) {
        super();
        // true is sent as 1 and false as 0.
        this.invisible = visible ? 1 : 0;
        this.streamId = streamId;
    }

    @SerializedName("streamId")
    private final long streamId;
}

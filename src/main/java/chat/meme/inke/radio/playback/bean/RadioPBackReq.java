/*
 * Paged request for a performer's playback list: the caller gives the performer and the starting
 * offset, and each request asks for PAGE_COUNT (10) rows.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioPBackReq extends SecureParams {
    public final static int PAGE_COUNT=10;
    @Expose
    @SerializedName("performer")
    public long performer;
    @Expose
    @SerializedName("offset")
    public long offset;
    @Expose
    @SerializedName("count")
    public int count = PAGE_COUNT;

    public RadioPBackReq(long performer, long offset) {
        this.performer = performer;
        this.offset = offset;
    }
}

package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps a LiveStreamSummary under "data". It is null when the key is absent.
 */
public class LiveStreamSummary2 extends JavaBaseResponse implements Serializable {
    @SerializedName("data")
    @Expose
    public LiveStreamSummary data;
}

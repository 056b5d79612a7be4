/*
 * Secure request that logs a named event, with its payload flattened to a string. The payload is
 * built as an EventData holding a stream id and a share type.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventParams extends SecureParams {
    @Expose
    @SerializedName("eventName")
    private String eventName;
    @Expose
    @SerializedName("eventData")
    private String eventData;

    public EventParams(String eventName, EventData eventData) {
        this.eventName = eventName;
        // The payload is stored as the string from EventData.toString(), so it is sent as a string
        // field rather than a nested object. A null eventData throws NullPointerException.
        this.eventData = eventData.toString();
    }

    /**
     * Extends FpnnResponse, which provides the toString that the outer constructor depends on.
     */
    public static class EventData extends FpnnResponse {

        @Expose
        @SerializedName("shareType")
        private String shareType;
        @Expose
        @SerializedName("streamId")
        private long streamId;

        public EventData(long streamId, String shareType) {
            this.streamId = streamId;
            this.shareType = shareType;
        }
    }
}

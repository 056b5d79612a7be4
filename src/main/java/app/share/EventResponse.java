/*
 * Gson model of a response whose data object carries a user id, a third-party id, a URL, an event
 * name and a source.
 */
package app.share;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.SerializedName;

public class EventResponse extends JavaBaseResponse {
    @SerializedName("data")
    public EventData data;

    public class EventData{
        @SerializedName("uid")
        public long uid;
        @SerializedName("thirdId")
        public String thirdId;
        @SerializedName("url")
        public String url;
        @SerializedName("event")
        public String event;
        @SerializedName("from")
        public String from;
    }
}

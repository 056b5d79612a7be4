/*
 * Plain Gson model for a config fetch: a content string, a timestamp and a changeImg flag, all
 * read-only once parsed. Missing keys leave null, 0 and false.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigResponse {
    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("changeImg")
    private boolean changeImg;

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isChangeImg() {
        return changeImg;
    }
}

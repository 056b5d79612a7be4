/*
 * Gson model of share input holding a source URL, a params string and a message, each marked
 * @Expose so it is included when Gson serializes only exposed fields.
 */
package app.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareParams {
    @Expose
    @SerializedName("srcUrl")
    public String srcUrl;
    @Expose
    @SerializedName("params")
    public String params;
    @Expose
    @SerializedName("msg")
    public String msg;

    public ShareParams(String srcUrl, String params, String msg) {
        this.srcUrl = srcUrl;
        this.params = params;
        this.msg = msg;
    }
}

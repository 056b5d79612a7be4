/*
 * Request body identifying a stream, optionally with a password and a notCheckPwd flag; price is
 * only set by callers through the public field.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamId extends SecureParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("password")
    public String password;

    /**
     * Stays 0 unless the three-argument constructor is used.
     */
    @Expose
    @SerializedName("notCheckPwd")
    public int notCheckPwd = 0;

    @Expose
    @SerializedName("price")
    public int price;

    /**
     * payNewVersion and newVersion are sent as 1 from every constructor.
     */
    @Expose
    @SerializedName("payNewVersion")
    public int payNewVersion = 1;

    @Expose
    @SerializedName("newVersion")
    public int newVersion = 1;

    public StreamId(long streamId) {
        super();
        this.streamId = streamId;
    }

    /**
     * The base constructor runs implicitly here, just as the explicit super() does in the first
     * constructor.
     */
    public StreamId(long streamId, String password) {
        this.streamId = streamId;
        this.password = password;
    }

    public StreamId(long streamId, String password, int notCheckPwd) {
        this.streamId = streamId;
        this.password = password;
        this.notCheckPwd = notCheckPwd;
    }
}

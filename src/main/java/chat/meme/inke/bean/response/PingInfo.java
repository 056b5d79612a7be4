/*
 * Ping reply on the FpnnResponse base that maps a numeric "time" and a "streamUrl" string to
 * public fields.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PingInfo extends FpnnResponse {
    @Expose
    @SerializedName("time")
    public long time;
    @Expose
    @SerializedName("streamUrl")
    public String streamUrl;
}

/*
 * Response wrapper whose only payload is the data object parsed into RedEventData, read and
 * replaced through the getter and setter.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckRedEnvelopeAvailableResponse extends JavaBaseResponse {

    @Expose
    @SerializedName(value = "data")
    private RedEventData data;

    public RedEventData getData() {
        return data;
    }

    public void setData(RedEventData data) {
        this.data = data;
    }
}

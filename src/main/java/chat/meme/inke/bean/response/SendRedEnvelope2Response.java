/*
 * Reply to sending a red envelope: a JavaBaseResponse whose "data" object is mapped to
 * RedEventData and exposed through getData and setData. toString delegates to JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendRedEnvelope2Response extends JavaBaseResponse {

    @SerializedName("data")
    @Expose
    private RedEventData data;

    public RedEventData getData() {
        return data;
    }

    public void setData(RedEventData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

/*
 * Base shape for responses with a long code and a reason string. It is Serializable so subclasses
 * can use Java serialization.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunbankBaseResponse implements Serializable {
    @Expose
    @SerializedName("code")
    public long code;

    @Expose
    @SerializedName("reason")
    public String reason;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

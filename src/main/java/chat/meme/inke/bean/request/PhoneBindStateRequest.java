/*
 * Secure parameters carrying only a uid. The uid is fixed at construction, has no getter, and
 * reaches the request through serialization.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneBindStateRequest extends SecureParams {

    @Expose
    @SerializedName("uid")
    private final long uid;

    public PhoneBindStateRequest(long uid) {
        this.uid = uid;
    }
}

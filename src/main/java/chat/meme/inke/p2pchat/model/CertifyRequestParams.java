/*
 * Request body that sends a single uid, marked @Expose, under the JSON key uid.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CertifyRequestParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    public long uid;
}

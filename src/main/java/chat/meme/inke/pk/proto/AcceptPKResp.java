/*
 * Response to accepting a PK; callers compare code with RESPONSE_CODE_ACCEPT_ERROR, which is 1 in
 * this class.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptPKResp extends FpnnResponse {
    @Expose
    @SerializedName("code")
    public int code;

    public static final int RESPONSE_CODE_ACCEPT_ERROR = 1;
}

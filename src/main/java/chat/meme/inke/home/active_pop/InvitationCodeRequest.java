/*
 * Request body whose only own field is the invitation code, written by Gson under the JSON key
 * "code" on top of SecureParams.
 */
package chat.meme.inke.home.active_pop;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvitationCodeRequest extends SecureParams {
    @Expose
    @SerializedName("code")
    private final String code;

    InvitationCodeRequest(String code) {
        this.code = code;
    }
}

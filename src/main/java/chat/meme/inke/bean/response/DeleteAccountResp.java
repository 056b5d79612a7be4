/*
 * Reply to an account deletion request. Code defaults to 0 when the JSON omits it, and
 * isLimitDelete() is true only for code 1.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteAccountResp extends FpnnResponse{
    @Expose
    @SerializedName("code")
    public int code = 0;

    public boolean isLimitDelete() {
        return code == 1;
    }

}

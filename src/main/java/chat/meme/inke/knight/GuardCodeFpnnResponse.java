/*
 * Response with a numeric retCode from the retCode key, beyond the inherited response fields.
 */
package chat.meme.inke.knight;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuardCodeFpnnResponse extends FpnnResponse {
    @Expose
    @SerializedName("retCode")
    public long retCode;
}

/*
 * Decodes a deposit reply carrying retCode and a raw FunbankResult string, alongside the
 * FpnnResponse base.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WxDepositResponse extends FpnnResponse {
    @SerializedName("retCode")
    @Expose
    public int retCode;
    /**
     * The JSON key keeps its capital F, matching this field name.
     */
    @SerializedName("FunbankResult")
    @Expose
    public String FunbankResult;
}

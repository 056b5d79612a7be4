/*
 * Balance check result read from nextChargeTime and sufficient; sufficient is an int, not a
 * boolean.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class BalanceCheckResponse extends SecureParams {
    @SerializedName("nextChargeTime")
    public long nextChargeTime;
    @SerializedName("sufficient")
    public int sufficient;
}

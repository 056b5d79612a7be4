/*
 * A plain secure-parameter holder with only public fields and no constructor. Callers assign the
 * fields directly; the strings stay null and type stays 0 until set.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneVerifyBindRequest extends SecureParams {
    @Expose
    @SerializedName("number")
    public String number;

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;


    @Expose
    @SerializedName("seqId")
    public String seqId;
    @Expose
    @SerializedName("type")
    public int type;
}

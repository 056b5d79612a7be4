/*
 * Phone-binding parameters. The number and country code are fixed by the constructor, verifyCode
 * is a public field the caller assigns, and type is set through setType.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneBindRequest extends SecureParams {

    @Expose
    @SerializedName("number")
    private final String number;

    @Expose
    @SerializedName("countryCode")
    private final String phoneCountryCode;

    /**
     * Null until assigned, so Gson's default null skipping omits it.
     */
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;


    /**
     * Stays 0 if setType is never called.
     */
    @Expose
    @SerializedName("type")
    private int type;

    public PhoneBindRequest(String phoneCountryCode, String number) {
        this.number = number;
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}

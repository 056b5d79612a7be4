/*
 * Secure login parameters carrying the verification code the user entered, marked @Keep to prevent
 * removal by code shrinking.
 */
package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class LoginVerifyParams extends SecureParams {

    @Expose
    @SerializedName("verifyCode")
    private String verifyCode;

    public LoginVerifyParams(String code) {
        this.verifyCode = code;
    }
}

/*
 * Records the login type together with one response from a social login and one from a phone
 * login, each under its own JSON key. The accessors are plain, so either response is null until it
 * is parsed or set.
 */
package chat.meme.inke.bean;

import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.schema.LoginType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInfo {
    @SerializedName("type")
    @Expose
    private LoginType type;
    @SerializedName("social")
    @Expose
    private LoginResponse socialLogin;
    @SerializedName("phone")
    @Expose
    private LoginResponse phoneLogin;

    public LoginResponse getPhoneLogin() {
        return phoneLogin;
    }

    public LoginResponse getSocialLogin() {
        return socialLogin;
    }

    public LoginType getType() {
        return type;
    }

    public void setPhoneLogin(LoginResponse response) {
        this.phoneLogin = response;
    }

    public void setSocialLogin(LoginResponse response) {
        this.socialLogin = response;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}

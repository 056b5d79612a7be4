/*
 * Wraps a SecureParams object into an outgoing envelope holding a session token, the string from
 * getParams() and three header values: user level, perform level and guest role. The params object
 * itself is transient, so Gson serializes only the captured strings.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The session token and the encrypted params are both taken at construction; encryptParams() takes
 * the params again.
 */
public class FpnnSecureRequest<T extends SecureParams> {
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    @Expose
    @SerializedName("params")
    private String params;


    @Expose
    @SerializedName("X-MeMe-Level")
    private String headerMeLevel;
    @Expose
    @SerializedName("X-MeMe-PerformLevel")
    private String headerPerformLevel;
    @Expose
    @SerializedName("X-MeMe-Role")
    private String headerRole;


    private transient T mParamsObj;

    /**
     * Leaves every field null. It is private, so outside code gets a populated request only
     * through the public constructor.
     */
    private FpnnSecureRequest() {
        this.sessionToken = null;
        this.params = null;
    }

    public FpnnSecureRequest(T params) {
        this.mParamsObj = params;
        this.sessionToken = mParamsObj.getSessionToken();
        UserLiteInfo userLiteInfo = PersonalInfoHandler.getCachedUserInfo();
        // Without cached user info, both level headers stay null and are omitted under Gson's
        // default. Only the role header is set in every case.
        if (userLiteInfo != null) {
            this.headerMeLevel = String.valueOf(userLiteInfo.getLevel());
            this.headerPerformLevel = String.valueOf(userLiteInfo.perform_level);
        }
        // The role header is "1" for a guest and "0" otherwise.
        this.headerRole = String.valueOf(UserManager.isGuest() ? 1 : 0);
        encryptParams();
    }

    /**
     * Changes made to the held params object after construction reach the serialized params only
     * when this is called again. The session token is never re-read.
     */
    public void encryptParams() {
        this.params = mParamsObj.getParams();
    }

    public String getParams() {
        return params;
    }

    public String getSessionToken() {
        return sessionToken;
    }


}

/*
 * Builds the same kind of envelope as FpnnSecureRequest from a LocationSecureParams: a session
 * token, the params string, and level and role headers. It keeps no reference to the params
 * object, so params is read exactly once and cannot be taken again later. The constructor also
 * logs the params string at debug level.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.LocationSecureParams;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public class LocationFpnnSecureRequest<T extends LocationSecureParams> {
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

    /**
     * Leaves token and params null. It is private, so outside code must use the public
     * constructor.
     */
    private LocationFpnnSecureRequest() {
        this.sessionToken = null;
        this.params = null;
    }

    public LocationFpnnSecureRequest(T params) {
        this.sessionToken = params.getSessionToken();
        this.params = params.getParams();
        UserLiteInfo userLiteInfo = PersonalInfoHandler.getCachedUserInfo();
        // The level headers are filled only when cached user info exists; otherwise they stay
        // null.
        if (userLiteInfo != null) {
            this.headerMeLevel = String.valueOf(userLiteInfo.getLevel());
            this.headerPerformLevel = String.valueOf(userLiteInfo.perform_level);
        }
        // Computed once here: "1" for a guest, "0" otherwise.
        this.headerRole = String.valueOf(UserManager.isGuest() ? 1 : 0);
        Logger2.debug("FpnnSecureRequest this.params = %s", this.params);
        // only whether a token is present is logged, never the token itself
        Logger2.debug("FpnnSecureRequest this.sessionToken present = %s", this.sessionToken != null);
    }

    public String getParams() {
        return params;
    }

    public String getSessionToken() {
        return sessionToken;
    }


}

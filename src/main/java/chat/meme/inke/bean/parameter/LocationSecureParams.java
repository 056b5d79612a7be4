/*
 * Base request parameters that fill in language, session token and country when the object is
 * created. getParams serializes the object to JSON through JsonUtils and encrypts it with
 * UserManager, while toJson gives the plain JSON.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationSecureParams {

    @Expose
    @SerializedName("sessionToken")
    private final String sessionToken;

    @Expose
    @SerializedName("language")
    protected final String lang;

    @Expose
    @SerializedName("country")
    private final String countryCode;

    {
        // An instance initializer runs before any constructor body, so all three final fields are
        // set for every instance. A session token or country that changes later is not picked up.
        this.lang = LocaleHelper.getAppLanguage();
        this.sessionToken = UserManager.getSessionToken();
        this.countryCode = PersonalInfoHandler.getCountry();
    }

    // get encrypt params
    public String getParams() {
        return UserManager.encryptString(this.toJson());
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Serializes the exposed fields, including any added by a subclass.
     */
    public String toJson() {
        return JsonUtils.toJson(this);
    }

}

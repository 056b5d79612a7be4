/*
 * Base for request bodies: each instance carries language, platform, version, session token and
 * channel. getParams turns the whole object, subclass fields included, into JSON through JsonUtils
 * and then encrypts that text with UserManager. These values are read once, when the object is
 * constructed.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecureParams {
    /**
     * 语言设置
     */
    @Expose
    @SerializedName("language")
    protected String lang;

    /**
     * android 平台相关的参数
     */
    // 平台标识
    @Expose
    @SerializedName("X-MeMe-Platform")
    private String platform = "android";

    @Expose
    @SerializedName("X-MeMe-Version")
    private String version = String.valueOf(2036);

    /**
     * 验证相关参数
     */
    @Expose
    @SerializedName("sessionToken")
    private final String sessionToken = UserManager.getSessionToken();

    /**
     * 渠道信息
     */
    @Expose
    @SerializedName("channel")
    private int channel = AppUtils.getZero();

    /**
     * lang starts as the app language; subclasses may overwrite it afterwards, as StartCastParams
     * does with the device language.
     */
    public SecureParams() {
        super();
        lang = LocaleHelper.getAppLanguage();
    }

    /**
     * Encrypts afresh on each call, so later field changes are included; the session token is
     * still the one captured at construction.
     */
    public String getParams() {
        String sourceText = toJson();
        String encryptedText = UserManager.encryptString(sourceText);
        return encryptedText;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    /**
     * Returns the token UserManager held when this object was built, not the current one.
     */
    public String getSessionToken() {
        return sessionToken;
    }
}

/*
 * Request body for logging in through a third-party account, serialized by Gson under the keys in
 * its annotations. The private constructor fills every provider-specific field and also stamps the
 * country code from LocaleHelper and the channel from AppUtils when the object is made. The static
 * factories choose which provider fields are non-null. Only secret and simCard can change after
 * creation.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialLoginRequest extends LoginBaseRequest {

    @SerializedName("type")
    @Expose
    private final String type;

    @SerializedName("accessToken")
    @Expose
    private final String accessToken;

    @SerializedName("openid")
    @Expose
    private final String openId;

    @SerializedName("permissions")
    @Expose
    private List<String> permissions;

    @SerializedName("unionid")
    @Expose
    private String unionid;

    @SerializedName("qqClientId")
    @Expose
    private String qqClientId;

    @SerializedName("sinaUid")
    @Expose
    private String sinaUid;

    @SerializedName("accessTokenSecret")
    @Expose
    private String secret;

    @SerializedName("country")
    @Expose
    private final String countryCode;

    @SerializedName("channel")
    @Expose
    private int channel;

    /**
     * Stays 0 until setSimCard is called; getSimCard returns it unchanged.
     */
    @SerializedName("simCard")
    @Expose
    private int simCard;

    /**
     * Country and channel are read once here, so a request built before a locale change keeps the
     * earlier country.
     */
    private SocialLoginRequest(String type, String accessToken, String openId, List<String> permissions,
                               String unionid, String qqClientId, String sinaUid, String secret) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
        this.permissions = permissions;
        this.unionid = unionid;
        this.qqClientId = qqClientId;
        this.sinaUid = sinaUid;
        this.secret = secret;
        countryCode = LocaleHelper.getCountryCode();
        channel = AppUtils.getZero();
    }

    /**
     * Carries only type and access token; openId, qqClientId, secret and the other provider fields
     * stay null.
     */
    public static SocialLoginRequest createNormalRequest(String type, String accessToken) {
        return new SocialLoginRequest(type, accessToken, null, null, null, null, null, null);
    }

    /**
     * Adds openId and qqClientId to the type and token.
     */
    public static SocialLoginRequest createQQRequest(String type, String accessToken, String openId, String qqClientId) {
        return new SocialLoginRequest(type, accessToken, openId, null, null, qqClientId, null, null);
    }

    /**
     * Sends the secret under the accessTokenSecret key next to the token.
     */
    public static SocialLoginRequest createTWitterRequest(String type, String accessToken, String secret) {
        return new SocialLoginRequest(type, accessToken, null, null, null, null, null, secret);
    }

    /**
     * Like the QQ factory but without a client id.
     */
    public static SocialLoginRequest createWeChatRequest(String type, String accessToken, String openId) {
        return new SocialLoginRequest(type, accessToken, openId, null, null, null, null, null);
    }

    public int getSimCard() {
        return simCard;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }


    public void setSimCard(int simCard) {
        this.simCard = simCard;
    }
}

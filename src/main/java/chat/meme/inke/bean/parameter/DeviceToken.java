/*
 * Describes a push-notification registration: a device token plus a token type, with platform
 * fixed to "android" and device type to "phone". The two static factories pick the token type for
 * single or multi push, and the public constructor accepts any type string.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceToken {
    @Expose
    @SerializedName("device_type")
    private String deviceType;

    @Expose
    @SerializedName("platform")
    private final String platform;

    @Expose
    @SerializedName("device_token")
    private String deviceToken;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    public DeviceToken(String tokenType, String deviceToken) {
        // These two values are the same for every instance; platform is final, and deviceType has
        // no setter.
        this.platform = "android";
        this.deviceType = "phone";
        this.tokenType = tokenType;
        this.deviceToken = deviceToken;
    }

    /**
     * Token type "sig" marks single push registration.
     */
    public static DeviceToken asSinglePush(String deviceToken) {
        return new DeviceToken("sig", deviceToken);
    }

    /**
     * Token type "fix" marks multi push registration.
     */
    public static DeviceToken asMultiPush(String deviceToken) {
        return new DeviceToken("fix", deviceToken);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTokenType() {
        return tokenType;
    }
}

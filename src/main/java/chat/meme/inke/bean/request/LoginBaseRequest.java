/*
 * Base login payload. deviceId, ip and adid come from setters, while the platform and version
 * fields start from fixed values. Each platform and version value appears twice, once under a
 * plain key and once under an X-MeMe- key. setPlatform changes only the plain platform, so
 * X-MeMe-Platform stays "android".
 */
package chat.meme.inke.bean.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class LoginBaseRequest {

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    private String adid;
    @Expose
    @SerializedName("platform")
    private String platform = "1";
    /**
     * Holds the string form of a fixed number, and versions below holds the same string. No setter
     * exists for either.
     */
    @Expose
    @SerializedName("verison")
    private String version = String.valueOf(2036);
    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("X-MeMe-Platform")
    private String platforms = "android";
    @Expose
    @SerializedName("X-MeMe-Version")
    private String versions = String.valueOf(2036);


    public String getDeviceId() {
        return deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

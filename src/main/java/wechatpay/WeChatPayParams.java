/*
 * Gson mapping of WeChat pay parameters. The serialized names bind the fields to the server's
 * lowercase JSON keys. WeChatPayHandler copies every field except statusCheckUrl into a PayReq.
 */
package wechatpay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeChatPayParams {
    @SerializedName("partnerid")
    @Expose
    public String partnerId;

    @SerializedName("sign")
    @Expose
    public String sign;

    @SerializedName("appid")
    @Expose
    public String appId;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("noncestr")
    @Expose
    public String nonceStr;

    @SerializedName("prepayid")
    @Expose
    public String prepayId;

    @SerializedName("package")
    @Expose
    public String packageValue;

    /**
     * This URL goes into the handler's pending-order record, not into the PayReq.
     */
    @SerializedName("status_check_url")
    @Expose
    public String statusCheckUrl;

    @Override
    public String toString() {
        // Prints every field under the label WeChatResp, the sign value included.
        return "WeChatResp{" +
                "partnerid=" + partnerId +
                ", sign='" + sign + '\'' +
                ", appid='" + appId + '\'' +
                ", timestamp=" + timestamp +
                ", noncestr=" + nonceStr +
                ", prepayid='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", statusCheckUrl='" + statusCheckUrl + '\'' +
                '}';
    }
}

/*
 * Gson mapping of a single status string read from the JSON key "status".
 */
package wechatpay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeChatStatusResponse {
    @SerializedName("status")
    @Expose
    public String status;
}

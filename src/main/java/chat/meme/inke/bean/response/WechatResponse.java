/*
 * Gson maps the reply's access_token and openid keys onto the two fields through @SerializedName;
 * without the annotation the camel-case field accessToken would not match its key.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's OAuth access-token reply.
 */
public class WechatResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}

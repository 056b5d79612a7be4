/*
 * Request body for binding an external account. Gson writes only the @Expose fields, under their
 * @SerializedName keys, beside whatever SecureParams contributes.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBindReq extends SecureParams {

    /**
     * Sent under the key "type". It selects which kind of account the other fields belong to.
     */
    @SerializedName("type")
    @Expose
    public int accountType;

    @SerializedName("accessToken")
    @Expose
    public String accessToken; // accessToken

    @SerializedName("accessTokenSecret")
    @Expose
    public String accessTokenSecret;

    @SerializedName("openid")
    @Expose
    public String openId;

    @SerializedName("qqClientId")
    @Expose
    public String qqClientId;

    @SerializedName("sinaUid")
    @Expose
    public String sinaUid;


    /**
     * Stores all six values as given, with no checks. Fields that do not apply to the chosen type
     * may be null.
     */
    public AccountBindReq(int accountType, String accessToken, String accessTokenSecret, String openId, String qqClientId, String sinaUid) {
        this.accountType = accountType;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.openId = openId;
        this.qqClientId = qqClientId;
        this.sinaUid = sinaUid;
    }
}

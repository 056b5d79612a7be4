/*
 * Request body for unbinding one account kind, identified by the "type" value, plus the
 * SecureParams fields.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountUnBindReq extends SecureParams {

    @SerializedName("type")
    @Expose
    public int bindType;

    public AccountUnBindReq(int bindType) {
        super();
        this.bindType = bindType;
    }
}

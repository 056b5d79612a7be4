package chat.meme.inke.bean.response;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request carrying a time-zone offset and a master uid under the keys "tzOffset" and "masterUid".
 */
public class GiftInBagReq extends SecureParams {

    @Expose
    @SerializedName("tzOffset")
    public int tzOffset;
    @Expose
    @SerializedName("masterUid")
    private long masterUid;

    public GiftInBagReq(int tzOffset, long masterUid) {
        this.tzOffset = tzOffset;
        this.masterUid = masterUid;
    }
}

/*
 * Price update request. The constructor sets both prices together, sent under radioPrice and
 * videoPrice, the same keys that CertifyInfoResponse reads.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetP2PChatPriceRequestParams extends SecureParams {

    @Expose
    @SerializedName("radioPrice")
    public int radioPrice;
    @Expose
    @SerializedName("videoPrice")
    public int videoPrice;

    public SetP2PChatPriceRequestParams(int radioPrice, int videoPrice) {
        this.radioPrice = radioPrice;
        this.videoPrice = videoPrice;
    }
}

/*
 * Holds a receipt payload, its signature and an optional SKU type for JSON; it does not extend
 * SecureParams, so no session token, language or encryption step is attached.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptParams {
    @Expose
    @SerializedName("payload")
    private String playload;

    @Expose
    @SerializedName("sign")
    private String sign;

    @Expose
    @SerializedName("skuType")
    private String skuType;

    public ReceiptParams(String playload, String sign) {
        this.playload = playload;
        this.sign = sign;
    }

    /**
     * skuType stays null, and is sent as null, unless this setter is called.
     */
    public void setProductType(String skuType) {
        this.skuType = skuType;
    }
}

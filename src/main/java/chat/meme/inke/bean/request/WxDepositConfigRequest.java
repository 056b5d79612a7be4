/*
 * Deposit configuration request sent with the secure parameters; device and kind have fixed
 * defaults, while the constructor supplies title, passthrough and amount.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WxDepositConfigRequest extends SecureParams {

    /**
     * device starts at 0 and kind at smallChargeConfig; both are public, so a caller may override
     * them before serialization.
     */
    @SerializedName("device")
    @Expose
    public int device = 0;

    @SerializedName("kind")
    @Expose
    public String kind = "smallChargeConfig";

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("passthrough")
    @Expose
    public String passthrough;

    @SerializedName("amount")
    @Expose
    public long amount;

    public WxDepositConfigRequest(String title, String passthrough, long amount) {
        this.title = title;
        this.passthrough = passthrough;
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Includes device, the inherited lang, kind and passthrough only; title and amount are
        // left out.
        return "device: " + device + "language: " + lang + "kind: " + kind + "passthrough: " + passthrough;
    }
}

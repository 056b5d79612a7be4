/*
 * Serializable product record passed inside the "product_map" extra and read by the payment
 * dialog. Amount and coin count are kept as text and parsed only when a payment starts; attributes
 * carry gateway extras such as "profile".
 */
package chat.meme.inke.pay.simple_pay;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

@Keep
public class SimpleProductInfo implements Serializable {
    public static final int PRODUCT_TYPE_ONE_TIME = 1;
    public static final int PRODUCT_TYPE_SUBSCRIPTION = 0;
    /**
     * Decimal text in whole currency units, e.g. "12.99", which payment code multiplies by 100.
     */
    private String amount;
    private String currency;
    /**
     * Coin count as text; payment code parses it with Long.parseLong.
     */
    private String mcoin;
    private String product_id;
    private int stallType;
    @SerializedName("attributes")
    @Expose
    public Map<String, String> attributes;

    public String getAmount() {
        return amount;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMcoin() {
        return mcoin;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getStallType() {
        return stallType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMcoin(String mcoin) {
        this.mcoin = mcoin;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}

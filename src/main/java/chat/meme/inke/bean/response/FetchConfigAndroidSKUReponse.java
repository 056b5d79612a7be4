/*
 * Describes one purchasable SKU read from JSON, with a constructor for building entries locally.
 * The constructor fills every field except price and type. Those stay at 0.0 and null until
 * setPrice and setType are called.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigAndroidSKUReponse {
    @Expose
    @SerializedName("skuId")
    private long skuId;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("title")
    private int title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("bonus")
    private String bonus;

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("extra")
    private int extra;

    /**
     * Title and extra are ints here, while description and bonus are strings. The arguments follow
     * field order but skip price and type.
     */
    public FetchConfigAndroidSKUReponse(long skuId, String productId, String iconUrl, int title, String description, String bonus, int extra) {
        this.skuId = skuId;
        this.productId = productId;
        this.iconUrl = iconUrl;
        this.title = title;
        this.description = description;
        this.bonus = bonus;
        this.extra = extra;
    }

    public String getBonus() {
        return bonus;
    }

    public String getDescription() {
        return description;
    }

    public int getExtra() {
        return extra;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public long getSkuId() {
        return skuId;
    }

    public int getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Price and type are the only fields with setters, matching the two the constructor leaves
     * out; every other field is fixed once built.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Renders all fields as JSON, including a price of 0.0 or a null type if they were never
        // set.
        return JsonUtils.toJson(this);
    }
}

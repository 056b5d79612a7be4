/*
 * Holds a promotion URL read from the JSON key url. The static getBaseUrl instead returns the base
 * URL from FlavorConfig, independent of any instance.
 */
package chat.meme.inke.bean;

import chat.meme.inke.network.FlavorConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionInfo {

    @Expose
    @SerializedName("url")
    private String promotionUrl;

    public PromotionInfo(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public static String getBaseUrl() {
        return FlavorConfig.getPromotionUrl();
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }
}

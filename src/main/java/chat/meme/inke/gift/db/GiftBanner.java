/*
 * Gift banner with image, text, link and locale for one gift; Gson reads the snake_case keys
 * through SerializedName, and "locale" fills lang.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class GiftBanner extends BaseModel {
    /**
     * Has no SerializedName, so Gson maps it from a key named "id", as it does giftId from
     * "giftId".
     */
    long id;
    @SerializedName("banner_img")
    private String bannerImg;
    @SerializedName("banner_text")
    private String bannerText;
    @SerializedName("banner_url")
    private String bannerUrl;
    private long giftId;
    @SerializedName("locale")
    private String lang;

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getLang() {
        return lang;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}

/*
 * Gson model for a banner list reply shaped as {"data":{"list":[...]}}, each item carrying code,
 * id, imageUrl, name and targetUrl; SerializedName maps id to bannerId and name to bannerName.
 * @Expose matters only when Gson is built to exclude fields lacking it.
 */
package banner2;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse extends JavaBaseResponse {

    @SerializedName("data")
    @Expose
    private BannerList data;

    public class BannerList {
        @SerializedName("list")
        @Expose
        private List<BannerItem> list;
    }

    public class BannerItem {
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("id")
        @Expose
        private int bannerId;
        @SerializedName("imageUrl")
        @Expose
        private String imageUrl;
        @SerializedName("name")
        @Expose
        private String bannerName;
        @SerializedName("targetUrl")
        @Expose
        private String targetUrl;
    }

}

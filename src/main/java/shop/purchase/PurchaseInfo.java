/*
 * Gson model for a purchase response with two long counters, a play id, an int status and a banner
 * list.
 */
package shop.purchase;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseInfo {

    @Expose
    @SerializedName("mcoin")
    public long mcoin;

    @Expose
    @SerializedName("gcoin")
    public long gcoin;

    @Expose
    @SerializedName("playId")
    public String playId;

    @Expose
    @SerializedName("gameStatus")
    public int gameStatus;

    @SerializedName("bannerList")
    public List<BannerBean> bannerList;

}

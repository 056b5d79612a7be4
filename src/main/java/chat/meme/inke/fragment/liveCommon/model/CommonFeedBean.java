/*
 * Gson-mapped feed response: the stream list starts empty, so it stays non-null when the response
 * omits "list"; banners stay null when absent.
 */
package chat.meme.inke.fragment.liveCommon.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CommonFeedBean {
    @Expose
    @SerializedName("list")
    public List<StreamFeed> list = new ArrayList<>();

    @Expose
    @SerializedName("banners")
    public List<BannerBean> banners;

    /**
     * Carries no Gson annotations, unlike the two fields above.
     */
    public int bannerPosition;
}

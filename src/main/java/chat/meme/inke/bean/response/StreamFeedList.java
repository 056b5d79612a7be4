/*
 * Models one page of stream feeds as Gson maps it: a total count, an optional rank banner, the
 * feed list and banners. list and bannerList start as empty ArrayLists, so their getters return
 * non-null unless the JSON gives an explicit null.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class StreamFeedList extends FpnnResponse {
  @Expose
  @SerializedName("total")
  public int total;
  @Expose
  @SerializedName("rankTop")
  private ChartRankBannerFeed rankTop;

  @Expose
  @SerializedName("list")
  private List<StreamFeed> list = new ArrayList<>();

  @Expose
  @SerializedName("banners")
  private List<BannerBean> bannerList = new ArrayList<>();

  public List<BannerBean> middleBanners;
  public int middleBannerPosition;

  public int bannerPosition;

  public List<BannerBean> getBannerList() {
    return bannerList;
  }

  public List<StreamFeed> getList() {
    return list;
  }

  public ChartRankBannerFeed getRankTop() {
    return rankTop;
  }

  public void setRankTop(ChartRankBannerFeed rankTop) {
    this.rankTop = rankTop;
  }
}

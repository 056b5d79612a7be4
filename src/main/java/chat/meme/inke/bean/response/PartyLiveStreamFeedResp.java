/*
 * Holds a party live-stream feed reply. data wraps the feed entries in list, a top banner list and
 * a middle banner list (each paired with a position), a rank banner, button labels and a total.
 * @Keep marks the outer class for the Android shrinker to retain.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.responsep.JavaBaseResponse;

import bizdata.BaseMessager;
import java.util.List;

@Keep
public class PartyLiveStreamFeedResp extends JavaBaseResponse {

    public StreamData data;

    public static class StreamData {

        private int bannerPosition;
        private List<BannerBean> banners;
        public List<StreamFeed> list;
        public List<String> mainButtons;
        private int middleBannerPosition;
        private List<BannerBean> middleBanners;
        private ChartRankBannerFeed rankTop;

        /**
         * Reads the field banners; the getter name differs from the field name, which is the one
         * that matters for parsing.
         */
        public List<BannerBean> getBannerList() {
            return banners;
        }
        public int getBannerPosition() {
            return bannerPosition;
        }
        public List<StreamFeed> getList() {
            return list;
        }
        public int getMiddleBannerPosition() {
            return middleBannerPosition;
        }
        public List<BannerBean> getMiddleBanners() {
            return middleBanners;
        }
        public ChartRankBannerFeed getRankTop() {
            return rankTop;
        }

        public int total;
    }

    /**
     * Wraps a list of button label strings on top of BaseMessager.
     */
    public static class MainButton extends BaseMessager {

        public List<String> mainButton;
    }
}

/*
 * Holds the activity page payload: banners plus pinned, ongoing and ended lists; @Keep stops the
 * shrinker from removing or renaming these fields.
 */
package chat.meme.inke.home.activity;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;

import java.util.List;

@Keep
public class HomeActivityResponse {

    public List<BannerBean> banners;
    public List<ActivityInfoBean> topList;
    public List<ActivityInfoBean> onList;
    public List<ActivityInfoBean> offList;

    @Keep
    public static class ActivityInfoBean{
        public String imgUrl;
        public String url;
        public long beginAt;//时间戳
        public long endAt;//时间戳
        /**
         * Decremented in place on each countdown redraw; 0 or less means ended.
         */
        public long leftTime;//剩余秒数

    }
}

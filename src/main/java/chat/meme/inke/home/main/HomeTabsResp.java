package chat.meme.inke.home.main;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.game.bean.GameBannerInfo;

/**
 * Response of homeTabs: the top tabs of the Live feed in display order, each with its own
 * sub-tabs, tags and banners.
 */
@Keep
public class HomeTabsResp {
    public List<HomeTab> layout;

    /** Keys of the tabs, in layout order. */
    public List<String> getTabs() {
        List<String> keys = new ArrayList<>();
        if (layout != null) {
            for (HomeTab tab : layout) {
                keys.add(tab.key);
            }
        }
        return keys;
    }

    /** The tab with the given key ("live", "explore", "party"...), or null. */
    public HomeTab getSpecialTabData(String key) {
        if (layout != null) {
            for (HomeTab tab : layout) {
                if (Objects.equals(tab.key, key)) {
                    return tab;
                }
            }
        }
        return null;
    }

    @Keep
    public static class HomeTab {
        public String key;
        public ArrayList<String> tabs;
        public List<TagItem> tagList;
        public List<BannerBean> banner;
        public List<GameBannerInfo> secondaryBanner;
        public long recallEndTime;
    }

    @Keep
    public static class TagItem {
        public int type;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TagItem)) return false;
            TagItem other = (TagItem) o;
            return type == other.type && Objects.equals(name, other.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, name);
        }
    }
}

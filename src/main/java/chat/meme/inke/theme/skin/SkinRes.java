/*
 * Skin description exposed through getters only: a version number, image URLs for single icons, a
 * list of live-heart URLs and a list of normal and selected pairs for the home navigation tabs.
 * SkinHelper compares versions, posts events for the single icons and prefetches both lists.
 */
package chat.meme.inke.theme.skin;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SkinRes {

    /**
     * updateSkin skips a new skin whose version equals the current one.
     */
    private long version;
    private String searchIc;
    private String homeTopLabel;
    private String contributionIc;
    private String giftIc;
    private List<String> liveHearts;
    private List<SelectorRes> homeNavIcs;
    /**
     * Exposed through getHomeNavBg.
     */
    private String homeNavBgAos;
    private String livesRemindIc;
    private String startCastIc;

    public long getVersion() {
        return version;
    }

    public String getSearchIc() {
        return searchIc;
    }

    public String getHomeTopLabel() {
        return homeTopLabel;
    }

    public String getContributionIc() {
        return contributionIc;
    }

    public String getGiftIc() {
        return giftIc;
    }

    public String getHomeNavBg() {
        return homeNavBgAos;
    }

    public List<String> getLiveHearts() {
        return liveHearts;
    }

    public List<SelectorRes> getHomeNavIcs() {
        return homeNavIcs;
    }

    public String getLivesRemindIc() {
        return livesRemindIc;
    }

    public String getStartCastIc() {
        return startCastIc;
    }

    /**
     * One tab's icon pair of normal and selected image URLs, each downloaded and cached by
     * SkinHelper.
     */
    @Keep
    public static class SelectorRes {

        private String normal;
        private String selected;

        public String getNormal() {
            return normal;
        }

        public String getSelected() {
            return selected;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }
}

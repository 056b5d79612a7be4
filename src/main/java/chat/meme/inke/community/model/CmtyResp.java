/*
 * Response for a community page, holding the feed list, four optional plugin fields, a join status
 * and an add time. Every object field stays null unless it is set.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CmtyResp {

    private int status;
    private PublishPlugin publishTimeLine;
    private NearLivePlugin nearLive;
    /**
     * Exposed through getGuideTipPlugin rather than under its field name.
     */
    private GuideTipPlugin pluginInfo;
    private MePetRankPlugin meLikedTop;
    private List<BaseCmtyFeed> list;
    private int addTime;

    public GuideTipPlugin getGuideTipPlugin() {
        return pluginInfo;
    }

    /**
     * Returned as a wildcard list of CmtyItem, so callers can read the entries but cannot add to
     * the list.
     */
    public List<? extends CmtyItem> getList() {
        return list;
    }

    public MePetRankPlugin getMeLikedTop() {
        return meLikedTop;
    }

    public NearLivePlugin getNearLive() {
        return nearLive;
    }

    public PublishPlugin getPublishTimeLine() {
        return publishTimeLine;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status 1 means the user has joined; any other value, including the default 0, means not
     * joined.
     */
    public boolean hasJoinCommunity() {
        return status == 1;
    }

    public int getAddTime() {
        return addTime;
    }
}

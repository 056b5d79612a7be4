/*
 * Plugin carrying a list of nearby live streams, reported with item type 700; the list is null
 * until it is set.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

import chat.meme.inke.home.nearby.model.NearbyLive;

import java.util.List;

@Keep
public class NearLivePlugin extends BaseCmtyPlugin {

    private List<NearbyLive> list;

    @Override
    public int getItemType() {
        return 700;
    }

    public List<NearbyLive> getList() {
        return list;
    }

    public void setList(List<NearbyLive> list) {
        this.list = list;
    }
}

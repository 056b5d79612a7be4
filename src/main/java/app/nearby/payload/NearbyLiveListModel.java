/*
 * Item for the nearby list that holds a list of NearbyLive entries and reports item type 1.
 */
package app.nearby.payload;

import chat.meme.inke.home.nearby.INearbyContract;
import chat.meme.inke.home.nearby.model.NearbyLive;

import java.util.List;

public class NearbyLiveListModel implements INearbyContract.INearbyModel {

    /**
     * Package-private and never set by a constructor, so getNearbyLives returns null until
     * setNearbyLives is called.
     */
    List<NearbyLive> nearbyLives;

    public List<NearbyLive> getNearbyLives() {
        return nearbyLives;
    }

    public void setNearbyLives(List<NearbyLive> nearbyLives) {
        this.nearbyLives = nearbyLives;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}

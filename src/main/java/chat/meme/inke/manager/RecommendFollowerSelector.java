/*
 * Tracks which recommended users are selected. resetSelectedUids selects every given user, and
 * toggleSelectedUid flips one.
 */
package chat.meme.inke.manager;

import chat.meme.inke.bean.response.RecommendFollowersResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendFollowerSelector {

    private Set<Long> selectedUids = new HashSet<>();

    /**
     * Returns the new state: true if the uid is now selected, false if this call removed it.
     */
    public boolean toggleSelectedUid(long uid) {
        if (selectedUids.contains(uid)) {
            selectedUids.remove(uid);
            return false;
        }
        selectedUids.add(uid);
        return true;
    }

    public void resetSelectedUids(List<RecommendFollowersResponse.RecommendFollowersData> recommendFollowersDatas) {
        // Cleared first, so a null list leaves nothing selected. Duplicate uids collapse into one
        // entry.
        selectedUids.clear();
        if (recommendFollowersDatas == null) {
            return;
        }
        for (RecommendFollowersResponse.RecommendFollowersData recommendFollowersData : recommendFollowersDatas) {
            selectedUids.add(recommendFollowersData.getUid());
        }
    }
}

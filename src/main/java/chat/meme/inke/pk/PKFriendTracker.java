/*
 * Sends a pk_friend_choose analytics event with the chosen friend id and the current stream id.
 */
package chat.meme.inke.pk;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.AnalyticsTracker;

public class PKFriendTracker {
    public static void trackFriendChoose(long friendId) {
        AnalyticsTracker.trackBasicEvent("pk_friend_choose", friendId, RtmRoomManager.getStreamId(), "", "", 0L, "");
    }
}

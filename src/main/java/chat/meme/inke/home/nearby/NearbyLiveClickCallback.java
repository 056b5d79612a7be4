/*
 * Lets a nearby live holder hand the tapped stream to its adapter.
 */
package chat.meme.inke.home.nearby;

import chat.meme.inke.bean.response.StreamFeed;

public interface NearbyLiveClickCallback {
    void gotoLiveRoom(StreamFeed streamFeed);
}

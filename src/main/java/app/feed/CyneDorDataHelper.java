/*
 * Offers one static lookup for hot feed data that returns null for any adapter passed in, without
 * reading it.
 */
package app.feed;

import chat.meme.inke.cynedor.FeedCacheManager;

import java.util.List;

public final class CyneDorDataHelper {
    
    public static List getHotDataList(FeedCacheManager.HotDataAdapterInterface hotDataAdapterInterface) {
        return null;
    }
}

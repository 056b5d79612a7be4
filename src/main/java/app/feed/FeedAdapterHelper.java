/*
 * Offers one static check that reports false for any listener and index it is given.
 */
package app.feed;

import chat.meme.inke.cynedor.OnAdapterListener;

public final class FeedAdapterHelper {
    
    public static boolean isAdapterEnabled(OnAdapterListener hotDataAdapterInterface, int i) {
        return false;
    }
}

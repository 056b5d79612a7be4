/*
 * Callbacks a feed adapter uses to report item clicks and answer per-position queries.
 */
package chat.meme.inke.cynedor;

import chat.meme.inke.bean.response.StreamFeed;

public interface OnAdapterListener {

    void onFeedItemClickCallback(StreamFeed feed);

    boolean isPreSmallItem(int position);
}

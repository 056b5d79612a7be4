/*
 * Queue list view that gates refreshes driven by push messages and can scroll back to the top.
 */
package chat.meme.inke.party.karaoke.media.queue;

import chat.meme.inke.party.karaoke.media.common.IContract;

public interface IKaraokeQueueView extends IContract.IView {
    boolean enableRefreshQueue();

    void scrollToTop();
}

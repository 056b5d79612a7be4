/*
 * Contract for a paged viewer list view that can check agents and receive a total viewer count.
 */
package chat.meme.inke.live.viewer;

import chat.meme.inke.foundation.BaseContract;

public interface ViewerConstract {
    interface IViewer<T> extends BaseContract.BaseListView<T> {
        boolean isAgent(long uid);

        void onViewCountGot(int count);
    }
}

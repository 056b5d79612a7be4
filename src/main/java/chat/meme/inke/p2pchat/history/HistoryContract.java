/*
 * Contract for call-history list views: the lifecycle list view plus the history type and a
 * callback for the next paging offset.
 */
package chat.meme.inke.p2pchat.history;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.p2pchat.history.model.IHistory;

public interface HistoryContract {

    interface IHistoryView extends BaseContract.BaseLifecycleListView<IHistory> {
        int getHistoryType();
        void onCurrentOffset(int newOffset);
    }
}

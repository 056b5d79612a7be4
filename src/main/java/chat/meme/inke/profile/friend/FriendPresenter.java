/*
 * Loads friend pages from ConfigClient and gathers them into one list that the view's adapter
 * shares. Each request asks for 20 items starting at the view's current offset. Responses arrive
 * on the main thread and are dropped once the presenter is destroyed. An offset of 0 at response
 * time replaces the list, any other offset appends, and users in a global blacklist are removed
 * from each page before it is added.
 */
package chat.meme.inke.profile.friend;

import app.scheduler.Schedulers;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.system.InReviewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class FriendPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<FriendEntity> {

    private final BaseContract.BaseLifecycleListView<FriendEntity> view;
    /**
     * Returned by getBaseData and shared with the adapter and fragment, which remove rows from it
     * directly.
     */
    private final ArrayList<FriendEntity> data;
    /**
     * Holds only the latest request, so onDestroy and the next loadFriends can pass it to
     * unsubscribe.
     */
    private Subscription subscription;

    public FriendPresenter(BaseContract.BaseLifecycleListView<FriendEntity> view) {
        super(view.getLifecycle());
        this.view = view;
        data = new ArrayList<>();
    }

    /**
     * Use with CAUTION: Modifies the contents of [friends]
     * @param friends list of items in current page
     */
    private void filterBlockedFriends(List<FriendEntity> friends) {
        // Filtering runs only when reporting is enabled; otherwise, and for a null or empty page,
        // the list is left as it is.
        if (!InReviewHelper.isReportEnabled() || friends == null || friends.isEmpty()) {
            return; // Save effort if nothing needs to be filtered
        }
        try {
            Object o = GlobalBizMgr.getInstance().get(13);
            if (o == null) {
                return;
            }
            // Only a CopyOnWriteArrayList of uids is treated as a blacklist, so any other object
            // under that key leaves the page unfiltered.
            if (o instanceof CopyOnWriteArrayList) {
                CopyOnWriteArrayList<Integer> blackList = (CopyOnWriteArrayList<Integer>) o;
                if (blackList.isEmpty()) {
                    return; // Save effort if there is no one blacklisted
                }

                // Removes through the iterator so the page can be changed in place while it is
                // being walked.
                Iterator<FriendEntity> it = friends.iterator();
                while (it.hasNext()) {
                    FriendEntity friend = it.next();
                    if (blackList.contains(friend.uid)) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFriends() {
        // The earlier subscription goes to unsubscribe before the new one starts, so that a
        // refresh and a load more started back to back do not both append their pages.
        unsubscribe(subscription);
        // Work is subscribed on the computation scheduler and observed on the main thread, so the
        // callbacks below can touch views.
        subscription = ConfigClient.getInstance().getFriendList(view.getItemOffset(), 20).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListResponseSubscriber<FriendEntity>("mutualFriendsList") {
            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                // After destroy the view may be gone, so the response is ignored.
                if (isDestroy()) {
                    return;
                }
                view.onBusinessFailed(msg);
            }

            @Override
            public void onResponseSucceed(ListResponseWrapper<FriendEntity> result) {
                super.onResponseSucceed(result);
                if (isDestroy()) {
                    return;
                }
                // A null result is reported to the view as a failure with no message.
                if (result == null) {
                    view.onBusinessFailed(null);
                    return;
                }
                List<FriendEntity> list = result.getList();
                // The offset is read when the response arrives: after a refresh it is 0, so the
                // old rows are cleared before the new page is added.
                if (view.getItemOffset() == 0) {
                    data.clear();
                }
                // Blocked users are removed before the page is appended, so the view never shows
                // them.
                filterBlockedFriends(list);
                data.addAll(list);
                view.onBusinessSuccess(data);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any request still running so that no callback comes after the presenter is gone.
        unsubscribe(subscription);
    }

    @Override
    public List<FriendEntity> getBaseData() {
        return this.data;
    }
    
}

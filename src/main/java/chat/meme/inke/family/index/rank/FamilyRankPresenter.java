/*
 * Loads one page of family rank entries in the background and hands it to the view on the main
 * thread. The entries accumulate in a list that the view reads through getBaseData. Each load
 * cancels the previous request and asks for 10 entries, starting at the view's current item
 * offset. On success it first reports the user's own rank, then replaces the list when the offset
 * is 0 or appends to it otherwise. Results that arrive after the presenter is destroyed are
 * dropped, and onDestroy cancels any pending request.
 */
package chat.meme.inke.family.index.rank;

import chat.meme.inke.family.index.rank.model.FamilyRankList;
import chat.meme.inke.family.index.rank.model.IFamilyRank;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class FamilyRankPresenter extends BaseLifecyclePresenter implements FamilyRankContract.IPresenter {

    private final FamilyRankContract.IView view;

    /**
     * getBaseData returns this same instance, so callers see it cleared and extended in place.
     */
    private final ArrayList<IFamilyRank> rankItems;

    public FamilyRankPresenter(final FamilyRankContract.IView view) {
        super(view.getLifecycle());
        this.view = view;
        rankItems = new ArrayList<>();
    }

    private Subscription rankSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
        }
    }

    @Override
    public void loadRank(String rankType, long roomId) {
        // Cancelling the previous request keeps an older page's response from being applied after
        // a newer request has started.
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
        }
        // The offset is captured once, so the callback chooses between replacing and appending by
        // the offset this request used. Offset 0 clears first; offset 20 appends to what is
        // already there.
        final int offset = view.getItemOffset();
        final long limit = 10L;
        rankSubscription = ConfigClient.getInstance()
                .getFamilyRank(rankType, roomId, offset, limit)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FamilyRankList>("family/rank") {
                    @Override
                    public void onResponseSucceed(FamilyRankList response) {
                        super.onResponseSucceed(response);
                        // Responses that arrive after destroy are dropped before they touch the
                        // view.
                        if (FamilyRankPresenter.this.isDestroy()) {
                            return;
                        }
                        final IFamilyRank self = response.getUserInfo();
                        // The own rank goes out before the list and may be null;
                        // FamilyRankListFragment hides its self row in that case.
                        view.onSelfRank(self);
                        if (offset == 0) {
                            rankItems.clear();
                        }
                        // A null list leaves the items unchanged, but success is still reported
                        // with the current items.
                        if (response.list != null) {
                            rankItems.addAll(response.list);
                        }
                        view.onBusinessSuccess(rankItems);
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (FamilyRankPresenter.this.isDestroy()) {
                            return;
                        }
                        // Failure passes no payload to the view.
                        view.onBusinessFailed(null);
                    }
                });
    }

    @Override
    public List<IFamilyRank> getBaseData() {
        return rankItems;
    }
}

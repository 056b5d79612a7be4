/*
 * Loads a MasterRankUser ranking page from ConfigClient and reports it to a list view. getRankList
 * picks the endpoint through requestRank, cancels the earlier request and subscribes. Success goes
 * to handleRankResult and failure to resetRankList; both use the view's item offset to replace or
 * extend dataSet, then call the notify hooks that subclasses override. After destruction,
 * responses are dropped and the pending request is cancelled.
 */
package chat.meme.inke.party.rank.presenter;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.party.rank.constant.RankContract;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import app.rank.master.MasterRankResponse;
import app.rank.master.MasterRankUser;

import app.ranking.RankType;

import rx.Observable;
import rx.Subscription;

import app.scheduler.Schedulers;

public class BaseRankPresenter extends BaseLifecyclePresenter implements RankContract.IBaseRankPresenter<MasterRankUser> {
    final ArrayList<MasterRankUser> dataSet = new ArrayList<>();

    private final BaseContract.BaseListView<MasterRankUser> view;
    private Subscription rankSubscription;
    long beans;
    int totalCount;

    public BaseRankPresenter(BaseContract.BaseListView<MasterRankUser> view,
                             Lifecycle lifecycle, int roleType) {
        super(view == null ? null : lifecycle);
        this.view = view;
    }

    @Nullable
    private Observable<ResponseWrapper<MasterRankResponse>> requestRank(int roleType, RankType type) {
        // Role 1 asks for the charm ranking and role 2 for the treasure ranking, both by the
        // RankType label. Any other role gives null, so getRankList sends nothing and no callback
        // reaches the view.
        if (roleType == 1) {
            return ConfigClient.getInstance().getCharmRank(type.getLabel());
        } else if (roleType == 2) {
            return ConfigClient.getInstance().getTreasureRank(type.getLabel());
        }
        return null;
    }

    private void resetRankList() {
        // An offset of 0 or less means the first page failed, so old rows and the count are
        // dropped. A failure on a later page keeps the rows already shown.
        if (view.getItemOffset() <= 0) {
            dataSet.clear();
            totalCount = 0;
        }
        notifyCurrentUser(null);
        notifyBusinessFailed();
    }

    private void handleRankResult(List<MasterRankUser> list, @Nullable MasterRankUser currentUser) {
        // The first page replaces the rows and later pages append. For example, offset 0 with 20
        // rows leaves 20, then offset 20 with 20 more leaves 40. A null list keeps the current
        // rows.
        if (view.getItemOffset() <= 0) {
            dataSet.clear();
        }

        if (list != null) {
            dataSet.addAll(list);
        }
        notifyCurrentUser(currentUser);
        notifyBusinessSuccess(dataSet);
    }

    @Override
    public void getRankList(int roleType, RankType type) {
        ResponseSubscriber<MasterRankResponse> subscriber = new ResponseSubscriber<MasterRankResponse>() {
            @Override
            public void onResponseSucceed(MasterRankResponse masterRankResponse) {
                if (isDestroy()) return;

                List<MasterRankUser> list = masterRankResponse.list;
                MasterRankUser currentUser = masterRankResponse.getUserInfo();
                handleRankResult(list, currentUser);
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                if (isDestroy()) return;
                resetRankList();
            }
        };

        Observable<ResponseWrapper<MasterRankResponse>> observable = requestRank(roleType, type);
        if (observable != null) {
            try {
                // Cancelling the earlier request first stops an older response from landing after
                // a newer one. An exception while cancelling is printed, and the new request still
                // goes out.
                if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
                    rankSubscription.unsubscribe();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Work runs on the computation scheduler and results come back on the main thread,
            // which is where dataSet is changed.
            rankSubscription = observable
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    protected void notifyCurrentUser(@Nullable MasterRankUser currentUser) {
    }

    protected void notifyBusinessSuccess(List<MasterRankUser> dataSet) {
        totalCount = dataSet == null ? 0 : dataSet.size();
        view.onBusinessSuccess(dataSet);
    }

    protected void notifyBusinessFailed() {
        view.onBusinessFailed(null);
    }

    @Override
    public ArrayList<MasterRankUser> getBaseDataSet() {
        return dataSet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
        }
    }
}

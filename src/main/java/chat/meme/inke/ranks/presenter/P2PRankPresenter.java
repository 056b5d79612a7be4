/*
 * Loads the ticket ranking for one opponent, one page at a time, through FpnnClient and gathers
 * the rows in dataSet. A first page (offset 0 or below) replaces the rows and later pages append.
 * Each UserCard becomes a RankUserEntry the same way getNormalRankList in BaseRankPresenter does
 * it. Success is reported only when dataSet holds rows afterwards; an empty set counts as failure
 * even when the request succeeded. A single subscription is cancelled before each new request and
 * on destroy.
 */
package chat.meme.inke.ranks.presenter;

import android.text.TextUtils;

import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SecureConfigService;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.P2PTicketRankRequest;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.FpnnRankResponse;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserEntry;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import app.stats.StatPeriod;

public class P2PRankPresenter extends BaseLifecyclePresenter implements RankContract.IP2PRankPresenter<IRankUser> {

    /**
     * Accumulated rows across pages, readable by subclasses in this package.
     */
    final ArrayList<IRankUser> dataSet = new ArrayList<>();
    int totalCount;

    private final BaseContract.BaseLifecycleListView<IRankUser> view;
    private final int pageSize;
    private Subscription rankSubscription;

    public P2PRankPresenter(BaseContract.BaseLifecycleListView<IRankUser> view, int pageSize) {
        super(view == null ? null : view.getLifecycle());
        this.view = view;
        this.pageSize = pageSize;
    }

    @Override
    public void getTotalRankList(long opponentId, String queryScope, StatPeriod chartType) {
        // No activity is passed, so the subscriber is not tied to a screen.
        SimpleSubscriber<ObjectReturn<FpnnRankResponse>> simpleSubscriber = new SimpleSubscriber<ObjectReturn<FpnnRankResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<FpnnRankResponse> objectReturn) {
                super.onNext(objectReturn);
                if (isDestroy()) return;
                FpnnRankResponse fpnnRankResponse = objectReturn.getReturnObject(FpnnRankResponse.class);
                // A null response leaves dataSet as it was before the emptiness check below.
                if (fpnnRankResponse != null) {
                    List<RankUserEntry> userDataSet = null;

                    List<UserCard> cards = fpnnRankResponse.list;
                    // Score is copied from contributions, and the cover falls back to the portrait
                    // when empty.
                    if (cards != null && cards.size() > 0) {
                        userDataSet = new ArrayList<>();
                        for (UserCard card : cards) {
                            RankUserEntry rankUserEntry = new RankUserEntry();
                            rankUserEntry.setUid(card.getUid());
                            rankUserEntry.setNick(card.getNickName());
                            rankUserEntry.setGender(card.getGender().ordinal());
                            rankUserEntry.setContributions(card.getContributions());
                            String cover = card.getCoverUrl();
                            if (TextUtils.isEmpty(cover)) {
                                cover = card.getPortraitUrl();
                            }
                            rankUserEntry.setAvatar(cover);
                            rankUserEntry.setLevel(card.getLevel());
                            rankUserEntry.setDescription(card.getDescription());
                            rankUserEntry.setHometown(card.getHometown());
                            rankUserEntry.setTotalMoney(card.totalMoney);
                            rankUserEntry.setCurrencySymbol(card.currencySymbol);
                            rankUserEntry.setDisplayTotal(card.displayTotal);
                            rankUserEntry.setInvisible(card.getInvisible());
                            rankUserEntry.setViewerUrl(card.viewerUrl);
                            rankUserEntry.setScore(card.getContributions());
                            userDataSet.add(rankUserEntry);
                        }

                    }

                    // Replaces on the first page and appends on later ones, based on the view's
                    // current offset.
                    if (view.getItemOffset() <= 0) {
                        dataSet.clear();
                    }
                    if (userDataSet != null) {
                        dataSet.addAll(userDataSet);
                    }
                }
                // For example, a first page with no cards clears dataSet and reports failure,
                // while a later empty page keeps earlier rows and reports success.
                if (dataSet == null || dataSet.isEmpty()) {
                    onLoadFailed();
                } else {
                    onDataLoaded(dataSet);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onLoadFailed();
            }
        };
        // Offset, page size, scope and the period's value together select the page to fetch.
        P2PTicketRankRequest ticketRankRequest = new P2PTicketRankRequest(opponentId, view.getItemOffset(),
                pageSize, queryScope, chartType.getValue());
        // Cancels a running request so its late result can't mix with the new page.
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
        }
        SecureConfigService service = FpnnClient.getInstance();
        rankSubscription = service.p2pTicketRank(new FpnnSecureRequest<P2PTicketRankRequest>(ticketRankRequest))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    protected void onLoadFailed() {

        view.onBusinessFailed(null);
    }

    /**
     * The count is the size of all accumulated rows.
     */
    protected void onDataLoaded(List<IRankUser> dataSet) {
        totalCount = dataSet == null ? 0 : dataSet.size();
        view.onBusinessSuccess(dataSet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankSubscription != null && !rankSubscription.isUnsubscribed()) {
            rankSubscription.unsubscribe();
        }
    }

    @Override
    public ArrayList<IRankUser> getBaseDataSet() {
        return dataSet;
    }
}

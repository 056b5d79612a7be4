/*
 * Loads ranking rows for a list view and keeps them in dataSet, which later pages append to. There
 * are two entry points: getTotalRankList picks a ConfigClient request by rank type and period, and
 * getNormalRankList builds a ticker chart request that goes through FpnnClient. Both feed
 * applyRankData on success or notifyFailure on error. Either way the onUserUpdated, onDataLoaded
 * and onLoadFailed hooks are then called, and subclasses override them. Each entry point keeps its
 * own subscription, cancels it before a new request and again in onDestroy, and observes results
 * on the Android main thread.
 */
package chat.meme.inke.ranks.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SecureConfigService;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserDataList;
import chat.meme.inke.ranks.model.RankUserEntry;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import app.stats.StatPeriod;

public class BaseRankPresenter extends BaseLifecyclePresenter
        implements RankContract.IBaseRankPresenter<IRankUser> {

    private final BaseContract.BaseLifecycleListView<IRankUser> view;
    private final int pageSize;
    /**
     * Package-private so subclasses can read and reshape the rows; it holds every page loaded
     * since the last first-page load.
     */
    final ArrayList<IRankUser> dataSet = new ArrayList<>();
    /**
     * Set to the size of the whole accumulated dataSet in onDataLoaded, and reset to 0 by
     * notifyFailure on a first-page failure.
     */
    int totalCount;
    /**
     * Accumulated total from the last normal chart response; free_coin charts take
     * accumulatedVDiamonds instead of accumulated beans.
     */
    long beans;
    /**
     * The two request kinds use separate subscriptions, so starting one never cancels the other.
     */
    private Subscription totalSubscription;
    private Subscription chartSubscription;

    public BaseRankPresenter(BaseContract.BaseLifecycleListView<IRankUser> view, int pageSize) {
        // A null view gives the lifecycle base class a null lifecycle.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
        this.pageSize = pageSize;
    }

    // 按榜单类型和周期选择对应的请求，不支持的组合返回 null
    @Nullable
    private Observable<ResponseWrapper<RankUserDataList>> createRankObservable(int rankType, StatPeriod rankContrast) {
        Observable<ResponseWrapper<RankUserDataList>> observable = null;
        if (rankType == 2) {
            switch (rankContrast) {
                case TYPE_DAILY:
                    observable = ConfigClient.getInstance().getDailyWish();
                    break;
                case TYPE_WEEKLY:
                    observable = ConfigClient.getInstance().getWeeklyWish();
                    break;
                case TYPE_MONTHLY:
                    observable = ConfigClient.getInstance().getMonthlyWish();
                    break;
                case TYPE_TOTAL:
                    observable = ConfigClient.getInstance().getTotalWish();
                    break;
                default:
                    break;
            }
        } else if (rankType == 1) {
            switch (rankContrast) {
                case TYPE_DAILY:
                    observable = ConfigClient.getInstance().getDailyIncome();
                    break;
                case TYPE_WEEKLY:
                    observable = ConfigClient.getInstance().getWeeklyIncome();
                    break;
                // Last month and this month share one request, and the period's own value tells
                // them apart.
                case TYPE_LAST_MONTHLY:
                case TYPE_MONTHLY:
                    observable = ConfigClient.getInstance().getMonthlyIncome(rankContrast.getValue());
                    break;
                case TYPE_TOTAL:
                    observable = ConfigClient.getInstance().getTotalIncome();
                    break;
                default:
                    break;
            }
        }else if(rankType == 5){
            // Rank type 5 accepts any period, passing its value through with a fixed count of 50.
            observable = ConfigClient.getInstance().getGiftRank(rankContrast.getValue(),50);
        }else if(rankType == 3){
            // Rank type 3 ignores the period and always sends the same fixed arguments.
            observable = ConfigClient.getInstance().getTotalHq(4L,0L,300L);
        } else if (rankType == 4) {
            // Rank type 4 supports only this week and last week; any other period leaves the
            // result null.
            switch (rankContrast) {
                case TYPE_THIS_WEEK:
                    observable = ConfigClient.getInstance().getDurationThisWeek();
                    break;
                case TYPE_LAST_WEEK:
                    observable = ConfigClient.getInstance().getDurationLastWeek();
                    break;
                default:
                    break;
            }
        }else if (rankType == 6){
            // A period outside daily, weekly and monthly yields "-1" here, and that code is still
            // sent.
            String targetType = getPeriodCode(rankContrast);
            observable = ConfigClient.getInstance().getJewelRank(targetType,0,49);
        }
        return observable;
    }

    /**
     * Maps daily to "1", weekly to "2" and monthly to "3"; every other period keeps the default
     * "-1".
     */
    private String getPeriodCode(StatPeriod rankContrast) {
        String targetType = "-1";
        switch (rankContrast){
            case TYPE_DAILY:
                targetType = "1";
                break;
            case TYPE_WEEKLY:
                targetType = "2";
                break;
            case TYPE_MONTHLY:
                targetType = "3";
                break;
        }
        return targetType;
    }

    @Override
    public ArrayList<IRankUser> getBaseDataSet() {
        return dataSet;
    }

    /**
     * On the first page (offset 0 or below) the rows and count are dropped, so an old query's rows
     * don't stay on screen; on later pages the rows already loaded are kept. The null user then
     * clears any current-user display a subclass shows.
     */
    private void notifyFailure() {
        if (view.getItemOffset() <= 0) {
            dataSet.clear();
            totalCount = 0;
        }
        onUserUpdated(null);
        onLoadFailed();
    }

    /**
     * Replaces on the first page and appends otherwise. For example, offset 0 with 20 entries
     * leaves 20 rows, then offset 20 with 20 more leaves 40. A null list adds nothing but still
     * reports the current rows. The user is passed on before the data.
     */
    private void applyRankData(List<RankUserEntry> rankUserEntries, @Nullable IRankUser user) {
        if (view.getItemOffset() <= 0) {
            dataSet.clear();
        }
        if (rankUserEntries != null) {
            dataSet.addAll(rankUserEntries);
        }
        onUserUpdated(user);
        onDataLoaded(dataSet);
    }

    /**
     * No-op here; subclasses override it to show the requesting user's own entry.
     */
    protected void onUserUpdated(@Nullable IRankUser user) {

    }

    @Override
    public void getNormalRankList(Context context, long uid, StatPeriod chartType) {
        TickerRankRequestParams params = new TickerRankRequestParams(uid);
        params.setReturnType(SearchResultType.TYPE_FULL);
        params.setChartType(chartType);
        params.setFetchCount(pageSize);
        // The view's item offset selects the page and also decides later whether results replace
        // or append.
        params.setOffset(view.getItemOffset());
        Activity activity = ContextUtils.getActivity(context);
        // Only a BaseActivity is kept; anything else becomes null for both the subscriber and the
        // lifecycle-bound request.
        if (activity instanceof BaseActivity) {

        } else {
            activity = null;
        }
        // Read after setChartType, so it reflects the requested period; the later override of
        // chartType does not change it.
        final boolean isFreeCoin = "free_coin".equals(params.chartType);
        SimpleSubscriber<ObjectReturn<UserCardList>> subscriber = new SimpleSubscriber<ObjectReturn<UserCardList>>(activity, "getDetailTicketChart") {
            @Override
            public void onNext(ObjectReturn<UserCardList> objectReturn) {
                super.onNext(objectReturn);
                // Responses arriving after the presenter is destroyed are dropped.
                if (isDestroy()) {
                    return;
                }
                UserCardList list = objectReturn.getReturnObject(UserCardList.class);
                // A null list produces no callback at all, neither success nor failure.
                if (list != null) {
                    beans = isFreeCoin ? list.accumulatedVDiamonds : list.getAccumulatedBeans();
                    List<UserCard> cards = list.getCards();
                    List<RankUserEntry> userDataSet = null;
                    // With no cards the list stays null, so a first page clears dataSet and
                    // reports it empty.
                    if (cards != null && cards.size() > 0) {
                        userDataSet = new ArrayList<>();
                        for (UserCard card : cards) {
                            RankUserEntry rankUserEntry = new RankUserEntry();
                            rankUserEntry.setUid(card.getUid());
                            rankUserEntry.setNick(card.getNickName());
                            rankUserEntry.setGender(card.getGender().ordinal());
                            rankUserEntry.setContributions(card.getContributions());
                            // The portrait is used when the cover URL is null or empty.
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
                    applyRankData(userDataSet, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isDestroy()) {
                    return;
                }
                notifyFailure();
            }
        };

        try {
            // Cancelling first keeps an older response from landing after a newer request;
            // exceptions here are only printed.
            if (chartSubscription != null && !chartSubscription.isUnsubscribed()) {
                chartSubscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFreeCoin) {
            SecureConfigService service = FpnnClient.getInstance();
            // Without a service the method returns before subscribing, and the view gets no
            // callback.
            if (service == null) {
                return;
            }
            // 请求免费币榜时，周期使用总榜
            params.chartType = StatPeriod.TYPE_TOTAL.getValue();
            chartSubscription = service.getDiamondChart(new FpnnSecureRequest<TickerRankRequestParams>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io()).subscribe(subscriber);
        } else {
            // Non-free charts go through a helper bound to the activity's ON_DESTROY stage.
            chartSubscription = FpnnClient
                    .getDetailTicketChart((BaseActivity) activity, BaseActivity.LifecycleStage.ON_DESTROY,
                            rx.schedulers.Schedulers.io(),
                            AndroidSchedulers.mainThread(),
                            params, subscriber);
        }
    }

    @Override
    public void getTotalRankList(int rankType, StatPeriod rankContrast) {
        ResponseSubscriber<RankUserDataList> subscriber = new ResponseSubscriber<RankUserDataList>() {
            @Override
            public void onResponseSucceed(RankUserDataList mixedDataList) {
                if (isDestroy()) {
                    return;
                }
                // The list may be null; applyRankData then adds nothing.
                List<RankUserEntry> rankUserEntries = mixedDataList.list;
                IRankUser user = mixedDataList.getUserInfo();
                applyRankData(rankUserEntries, user);
            }

            @Override
            public void onResponseFailed(int errorCode, String message) {
                super.onResponseFailed(errorCode, message);
                if (isDestroy()) {
                    return;
                }
                notifyFailure();
            }
        };
        // Unsupported type and period pairs give null, so nothing is requested, no callback fires
        // and any earlier request keeps running.
        Observable<ResponseWrapper<RankUserDataList>> observable = createRankObservable(rankType, rankContrast);
        if (observable != null) {
            try {
                // The earlier request is cancelled only once a new observable exists.
                if (totalSubscription != null && !totalSubscription.isUnsubscribed()) {
                    totalSubscription.unsubscribe();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalSubscription = observable
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    protected void onLoadFailed() {
        view.onBusinessFailed(null);

    }

    /**
     * The count covers every accumulated page, not just the last response.
     */
    protected void onDataLoaded(List<IRankUser> dataSet) {
        totalCount = dataSet == null ? 0 : dataSet.size();
        view.onBusinessSuccess(dataSet);
    }

    /**
     * Cancels both request kinds so no callback reaches the view after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (totalSubscription != null && !totalSubscription.isUnsubscribed()) {
            totalSubscription.unsubscribe();
        }

        if (chartSubscription != null && !chartSubscription.isUnsubscribed()) {
            chartSubscription.unsubscribe();
        }

    }

}

/*
 * Fetches feed lists for one view and routes every result back to it. Each public method builds a
 * ResponseSubscriber tagged with a request label and subscribes it to a ConfigClient observable on
 * the computation scheduler. Results are observed on the main thread, where success bodies go to
 * view.onBusinessSuccess and failure messages to view.onBusinessFailed. Only the category and
 * latest-chart requests are kept in fields. getFeedInfoByType cancels its previous request before
 * starting a new one, and onDestroy cancels both stored requests. The new-star, newest and team
 * requests are not stored.
 */
package chat.meme.inke.fragment.liveCommon.present;

import androidx.lifecycle.LifecycleOwner;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.PresenterListHelper;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.schema.SearchResultType;

import java.util.List;
import java.util.Locale;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

/**
 * @Description: feed流数据请求
 */
public class LiveCommonFeedPresent extends BaseLifecyclePresenter implements ICommonFeedContract.IPresent {

    private final ICommonFeedContract.IView view;
    /**
     * Holds the most recent category request so the next getFeedInfoByType call or onDestroy can
     * cancel it.
     */
    private Subscription categorySubscription;
    /**
     * Holds the latest-chart request so onDestroy can cancel it.
     */
    private Subscription latestChartSubscription;

    /**
     * lifecycleOwner goes to the base presenter; view receives every success and failure from the
     * subscribers below.
     */
    public LiveCommonFeedPresent(LifecycleOwner lifecycleOwner, ICommonFeedContract.IView view) {
        super(lifecycleOwner);
        this.view = view;
    }


    /**
     * 最新榜单数据获取
     */
    @Override
    public void getDetailLatestChart() {
        ResponseSubscriber latestChartSub = new ResponseSubscriber<CommonFeedBean>("latest/rank") {
            @Override
            public void onResponseSucceed(CommonFeedBean commonFeedBean) {
                // super runs first, so the base subscriber handles the result before the view is
                // told.
                super.onResponseSucceed(commonFeedBean);
                view.onBusinessSuccess(commonFeedBean);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                view.onBusinessFailed(message);
            }
        };
        // Passes 100, the default Locale's language code, the TYPE_FULL description and 0, so
        // results follow the device language setting; results are observed on the main thread so
        // view callbacks run on the UI thread.
        latestChartSubscription = ConfigClient.getInstance().getLatestFeed(100, Locale.getDefault().getLanguage()
                , SearchResultType.TYPE_FULL.getDescription(), 0).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(latestChartSub);
    }

    /**
     * 按 feed 分类加载
     */
    @Override
    public void getFeedInfoByType(int feedType) {
        // Cancelling first keeps a slower response for an earlier feedType from reaching the view
        // after the new request is made.
        unsubscribe(categorySubscription);
        ResponseSubscriber categorySub = new ResponseSubscriber<CommonFeedBean>("latestrank/home/category") {
            @Override
            public void onResponseSucceed(CommonFeedBean commonFeedBean) {
                super.onResponseSucceed(commonFeedBean);
                view.onBusinessSuccess(commonFeedBean);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                view.onBusinessFailed(message);
            }
        };
        // Stored so the next call here or onDestroy can cancel it.
        categorySubscription = ConfigClient.getInstance().liveCommonFeedCategory(feedType).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(categorySub);
    }


    /**
     * 获取新星数据
     */
    @Override
    public void getNewBestFeedInfo() {
        ResponseSubscriber<CommonFeedBean> newBestFeedSubscribe = new ResponseSubscriber<CommonFeedBean>("latestrank/bestnew") {
            @Override
            public void onResponseSucceed(CommonFeedBean commonFeedBean) {
                super.onResponseSucceed(commonFeedBean);
                view.onBusinessSuccess(commonFeedBean);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                view.onBusinessFailed(message);
            }
        };
        // The returned Subscription is not kept, so this request is not cancelled by onDestroy.
        ConfigClient.getInstance().getNewBestFeed().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newBestFeedSubscribe);
    }

    /**
     * 获取 最新数据
     */
    @Override
    public void getNewestCasterList() {
        ResponseSubscriber<CommonFeedBean> newestFeedSubscribe = new ResponseSubscriber<CommonFeedBean>("latestrank/new") {
            @Override
            public void onResponseSucceed(CommonFeedBean commonFeedBean) {
                super.onResponseSucceed(commonFeedBean);
                view.onBusinessSuccess(commonFeedBean);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                view.onBusinessFailed(message);
            }
        };
        // Same arguments as getDetailLatestChart: 100, the device language code, the TYPE_FULL
        // description and 0.
        ConfigClient.getInstance().getNewestCasterFeed(100, Locale.getDefault().getLanguage()
                , SearchResultType.TYPE_FULL.getDescription(), 0).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(newestFeedSubscribe);
    }

    /**
     * 获取 team数据
     */
    @Override
    public void getTeamFeedInfo() {
        ResponseSubscriber<CommonFeedBean> teamSubscriber = new ResponseSubscriber<CommonFeedBean>("latestrank/team") {
            @Override
            public void onResponseSucceed(CommonFeedBean commonFeedBean) {
                super.onResponseSucceed(commonFeedBean);
                view.onBusinessSuccess(commonFeedBean);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                view.onBusinessFailed(message);
            }
        };
        // Like the new-star request, the returned Subscription is discarded.
        ConfigClient.getInstance().getRankTeamFeed().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(teamSubscriber);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field may still be null if its request method never ran, which cancelSubscription
        // allows.
        cancelSubscription(categorySubscription);
        cancelSubscription(latestChartSubscription);
    }

    /**
     * Null-checked because each field stays null until its request method has run.
     */
    private void cancelSubscription(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public List getBaseData() {
        // Delegates to PresenterListHelper, passing this presenter.
        return PresenterListHelper.getPresenterList(this);
    }
}

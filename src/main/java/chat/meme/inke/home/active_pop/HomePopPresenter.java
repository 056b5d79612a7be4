/*
 * Fetches the home popup list from the config service, chooses one popup and hands it to the view
 * on the main thread. A record in preferences under "home_pop_up_info" lists the popups already
 * shown today, and the presenter only reads that record. Only one fetch is active at a time,
 * because starting a new one cancels the previous one. Once the presenter is destroyed, results
 * are dropped, and onDestroy cancels the request.
 */
package chat.meme.inke.home.active_pop;

import android.text.TextUtils;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;

import app.util2.PreferenceStore2;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

public class HomePopPresenter extends BaseLifecyclePresenter {
    private final HomePopContract.HomePopView view;
    private Subscription subscription;

    public HomePopPresenter(HomePopContract.HomePopView homePopView) {
        // A null view gives the base presenter a null lifecycle instead of throwing.
        super(homePopView == null ? null : homePopView.getLifecycle());
        this.view = homePopView;
    }

    /**
     * Returns null for a missing or empty list, when every popup id is in today's record, or on
     * any exception. Example: record "T|5|7" where T is today and list ids are 5, 7, 9 gives popup
     * 9; if T is from another day, popup 0 is returned whatever ids are listed.
     */
    private PopData parsePopData(PopDataResponse popDataResponse) {
        if (popDataResponse == null || popDataResponse.getPopupList() == null || popDataResponse.getPopupList().isEmpty()) {
            return null;
        }
        try {
            List<PopData> popupList = popDataResponse.getPopupList();
            // Stored as "<time>|<id>|<id>...": a timestamp followed by the ids of popups already shown
            String shownInfo = PreferenceStore2.getInstance().getString("home_pop_up_info");
            if (TextUtils.isEmpty(shownInfo)) {
                return popupList.get(0);
            }
            // Element 0 is the timestamp and the rest are ids; a non-numeric first element makes
            // parseLong throw, which the catch turns into null.
            List asList = Arrays.asList(shownInfo.split("\\|"));
            if (asList == null || asList.isEmpty()
                    || !DateUtils2.isSameDay(Long.parseLong((String) asList.get(0)), System.currentTimeMillis())) {
                return popupList.get(0);
            }
            int size = popupList.size();
            for (int i = 0; i < size; i++) {
                // Ids are compared as decimal strings, so id 5 matches the stored text "5".
                if (!asList.contains(String.valueOf(popupList.get(i).getId()))) {
                    return popupList.get(i);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void loadPopData() {
        // Cancels any earlier request so a slow older response cannot reach the view after a newer
        // one.
        Subscription subscription = this.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        // The request runs on the computation scheduler and its callbacks run on the Android main
        // thread, where the view is touched.
        this.subscription = ConfigClient.getInstance().getHomeActivityPop().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseSubscriber<PopDataResponse>() {
                    @Override
                    public void onResponseSucceed(PopDataResponse popDataResponse) {
                        super.onResponseSucceed(popDataResponse);
                        if (HomePopPresenter.this.isDestroy()) {
                            return;
                        }
                        // The parsed result may be null, so the view gets onBusinessSuccess(null)
                        // when there is nothing to show.
                        HomePopPresenter.this.view.onBusinessSuccess(HomePopPresenter.this.parsePopData(popDataResponse));
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (HomePopPresenter.this.isDestroy()) {
                            return;
                        }
                        HomePopPresenter.this.view.onBusinessFailed(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops further callbacks from a request still in flight.
        Subscription subscription = this.subscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}

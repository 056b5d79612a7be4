/*
 * Loads the nobility level config from ConfigClient on a computation thread and delivers it to the
 * caller's Callback on the Android main thread. A successful response is passed on first and then
 * stored as JSON under "noble_config". A failed one falls back to that stored copy, reporting
 * onSuccess with it, or onFailed when none can be read.
 */
package chat.meme.inke.nobility.detail;

import android.text.TextUtils;

import app.noble.NobleInfo;
import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import app.util2.PreferenceStore2;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;

import rx.Subscription;

public class NobleConfigPresenter implements NobilityContract.INobleConfigPresenter {

    private Subscription subscription;

    @Override
    public void getNobleConfig(NobilityContract.Callback callback) {
        // Cancels a still-running earlier request so only the newest one reaches its callback.
        // NobilityDetailPresenter builds a new instance for each call, so this only has effect
        // when one instance is reused.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = ConfigClient.getInstance().getNobleConfig()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<NobleInfo>() {

                    @Override
                    public void onResponseSucceed(NobleInfo nobleInfo) {
                        // The result is delivered before caching; a failure while writing the
                        // cache is only printed.
                        callback.onSuccess(nobleInfo);
                        try {
                            PreferenceStore2.getInstance().putString("noble_config", JsonUtils.toJson(nobleInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseFailed(int error, String errorMsg) {
                        super.onResponseFailed(error, errorMsg);
                        dispatchResult();
                    }

                    // Falls back to the last cached config when the request fails.
                    private void dispatchResult() {
                        NobleInfo nobleInfo = loadCachedConfig();
                        if (nobleInfo == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(nobleInfo);
                        }
                    }

                    private NobleInfo loadCachedConfig() {
                        NobleInfo nobleInfo = null;
                        try {
                            String json = PreferenceStore2.getInstance().getString("noble_config");
                            if (!TextUtils.isEmpty(json)) {
                                // Parse errors are caught below, so an unreadable entry is treated
                                // like no entry and ends in onFailed.
                                nobleInfo = JsonUtils.fromJsonString(json, NobleInfo.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return nobleInfo;
                    }

                });
    }

}

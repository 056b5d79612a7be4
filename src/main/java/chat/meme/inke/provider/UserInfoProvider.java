/*
 * Fetches one UserLiteInfo per loadUserInfo call through FpnnClient and keeps every result in
 * userInfoList. The call passes the computation scheduler, the Android main-thread scheduler and
 * the activity's ON_DESTROY stage. Each success sends the whole accumulated list to every
 * listener, and a refresh empties the list first. The other DataProvider load methods have empty
 * bodies.
 */
package chat.meme.inke.provider;

import app.scheduler.Schedulers;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import app.stats.StatPeriod;

import rx.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoProvider implements DataProvider {

    private List<ProviderListener> listeners = new ArrayList<>();
    /**
     * The list is created once and reused, so listeners always receive this same object as it
     * grows or is cleared.
     */
    private List<UserLiteInfo> userInfoList = new ArrayList<>();
    /**
     * Because this is weak, activityRef.get() can be null by the time a load runs, and it is
     * passed on unchanged.
     */
    private WeakReference<BaseActivity> activityRef;

    public UserInfoProvider(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void load(SearchParams params, boolean more) {

    }

    @Override
    public void load(StatPeriod period, int type, boolean refresh) {

    }

    @Override
    public void loadUserInfo(UserInfoParams params, final boolean refresh) {
        FpnnClient.getUserLiteInfo(activityRef.get(),
                BaseActivity.LifecycleStage.ON_DESTROY,
                Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                params,
                new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(activityRef.get()) {

                    @Override
                    public void onNext(ObjectReturn<UserLiteInfo> userLiteInfoReturn) {
                        super.onNext(userLiteInfoReturn);
                        // Two non-refresh loads leave two entries; a refresh load after them
                        // leaves only its own result.
                        if (refresh) {
                            userInfoList.clear();
                        }
                        UserLiteInfo info = userLiteInfoReturn.getReturnObject(UserLiteInfo.class);
                        // The result is appended even when getReturnObject returns null.
                        userInfoList.add(info);
                        for (ProviderListener listener : listeners) {
                            listener.onDataLoaded(userInfoList, refresh);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null entries are skipped here, and listeners see the throwable after
                        // SimpleSubscriber's own handling.
                        for (DataProvider.ProviderListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onDataLoadFailed(e);
                        }
                    }
                });
    }

    @Override
    public void loadBanners(long uid, boolean refresh) {

    }

    @Override
    public void addListener(DataProvider.ProviderListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(ProviderListener listener) {
        this.listeners.remove(listener);
    }
}

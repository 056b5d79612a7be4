/*
 * Declares a listener-based loader: callers register a ProviderListener, then call one of the load
 * methods, and results come back through onDataLoaded or onDataLoadFailed rather than as return
 * values.
 */
package chat.meme.inke.provider;

import app.stats.StatPeriod;

import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;

import java.util.List;

public interface DataProvider<T> {
    void load(SearchParams params, boolean more);

    void load(StatPeriod period, int type, boolean refresh);

    void loadUserInfo(UserInfoParams params, boolean refresh);

    void loadBanners(long uid, boolean refresh);

    void addListener(ProviderListener listener);

    void removeListener(ProviderListener listener);

    /**
     * In the shown implementations, isRefresh repeats the flag that was passed to the load call.
     */
    interface ProviderListener<T> {
        void onDataLoaded(List<T> cards, boolean isRefresh);

        void onDataLoadFailed(Throwable throwable);
    }
}

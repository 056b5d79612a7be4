/*
 * Chooses gift tabs from a tab configuration that is fetched once and then cached in
 * giftTabConfig. getGifts cancels earlier work and then either reuses the cached config on a
 * computation thread or fetches it through ConfigClient and stores it. Either path ends in
 * applyTabs. applyTabs resolves the key to a region's tab groups, then to one group by room type.
 * It then runs the base preparation, tagging, distribution and success notification on that
 * group's tabs. When nothing matches, those steps still run, with null tabs and parents.
 */
package chat.meme.inke.gift.panel.tab;

import android.text.TextUtils;
import android.util.Pair;

import chat.meme.inke.gift.model.GiftTabParent;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import app.gift.tabs.GiftTab;
import app.gift.tabs.GiftTabConfig;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

import app.scheduler.Schedulers;

public class TabDefaultPresenter extends TabBasePresenter implements TabContract.IDefaultTabPresenter {
    private Subscription configSubscription;
    private Subscription presenterSubscription;
    private GiftTabConfig giftTabConfig;
    /**
     * Returns the tabs and parent relations of one group, or null when the key resolves to no
     * groups.
     */
    private Pair<List<GiftTab>, List<GiftTabParent>> findTabsForKey(String key, int roomType) {
        List<GiftTabConfig.GiftTabGroup> list = findTabListForKeyword(key);

        if (list == null || list.isEmpty()) {
            return null;
        }

        // the first group matching the room type or the default room type (0) wins
        for (GiftTabConfig.GiftTabGroup giftGroup : list) {
            // Order matters: with groups [room 0, room 3] and roomType 3, the room 0 group is
            // reached first and returned.
            if (roomType == giftGroup.getRoomType()) {
                return Pair.<List<GiftTab>, List<GiftTabParent>>create(giftGroup.getTabs(), giftGroup.getGiftTabRelations());
            }
            if (giftGroup.getRoomType() == 0) {
                return Pair.<List<GiftTab>, List<GiftTabParent>>create(giftGroup.getTabs(), giftGroup.getGiftTabRelations());
            }
        }
        return null;
    }

    /**
     * A key found in several country sets gets the first match, checked in this order: default,
     * test, India, perky. The result is null while the config is unloaded, when the key is empty,
     * or when the config has no region data.
     */
    private List<GiftTabConfig.GiftTabGroup> findTabListForKeyword(String key) {
        GiftTabConfig.RegionCountry regionCountry;
        // regionCountry is assigned inside the condition, so it is only read after the config has
        // been checked as non-null.
        if (this.giftTabConfig == null || TextUtils.isEmpty(key) || (regionCountry = this.giftTabConfig.getRegionCountry()) == null) {
            return null;
        }
        if (regionCountry.getDefaultCountries().contains(key)) {
            return this.giftTabConfig.getDefaultTabs();
        }
        if (regionCountry.getTestCountries().contains(key)) {
            return this.giftTabConfig.getTestTabs();
        }
        if (regionCountry.getIndiaCountries().contains(key)) {
            return this.giftTabConfig.getIndiaTabs();
        }
        if (regionCountry.getPerkyCountries().contains(key)) {
            return this.giftTabConfig.getPerkyTabs();
        }
        return null;
    }
    /**
     * Every later step takes the null-safe pair fields, so an unknown key still reaches
     * notifySuccessAsync with null lists instead of throwing.
     */
    private void applyTabs(String key, int roomType) {
        // 获取tabs
        Pair<List<GiftTab>, List<GiftTabParent>> pair = findTabsForKey(key, roomType);

        prepareGifts(pair == null ? null : pair.first);

        // Only the "lucky gift" and "text gift" tags are grouped here. The normal presenter also
        // groups "level" and "free".
        tagGiftIds = groupGiftIdsByTag(collectGiftIds(pair == null ? null : pair.first), "lucky gift", "text gift");

        distributeGifts(pair == null ? null : pair.first);

        notifySuccessAsync(pair == null ? null : pair.first, pair == null ? null : pair.second);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
        unsubscribeQuietly(configSubscription);
        unsubscribeQuietly(presenterSubscription);
    }
    /**
     * Earlier config or cached-config work is cancelled first, so a late result for an old key
     * cannot overwrite the new one.
     */
    @Override
    public void getGifts(final String key, final int roomType) {
        unsubscribeAll();
        unsubscribeQuietly(configSubscription);
        unsubscribeQuietly(presenterSubscription);
        if (giftTabConfig != null) {
            // A single null item moves applyTabs onto a computation thread. Any exception thrown
            // from it goes to onError and is reported as a failure.
            presenterSubscription = Observable.<Void>just(null)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onNext(Void avoid) {
                            applyTabs(key, roomType);
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            notifyFailedAsync();
                        }
                        @Override
                        public void onCompleted() {
                        }
                    });
            return;
        }

        // 处理配置
        configSubscription = ConfigClient.getInstance().getDefaultGiftTabs()
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<GiftTabConfig>() {
                    @Override
                    public void onResponseSucceed(GiftTabConfig config) {
                        super.onResponseSucceed(config);
                        // The config is cached before applyTabs reads it. Later calls then take
                        // the branch above without a network request.
                        TabDefaultPresenter.this.giftTabConfig = config;
                        applyTabs(key, roomType);
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        notifyFailedAsync();
                    }
                });
    }
    public TabDefaultPresenter(TabContract.ITabView tabView, int tabType) {
        super(tabView, tabType);
    }
}

/*
 * Fetches the remote gift configuration and, unless its pool version is already parsed locally,
 * builds the gift list with GiftPoolLoader and stores it with its version through the ConfigQuery
 * backed by GiftDbPresenter. The loading flag is raised when the subscriber starts and cleared on
 * each finishing path, so a second initialize during a request returns early. A one-time
 * migration, recorded in the "gift" preferences, forces a reparse when an already-parsed lucky
 * gift has no group gift ids. The caller's callback is told whether the pool is ready, and reset
 * clears the flag and cancels the current request.
 */
package gift.cache;

import android.util.Log;

import chat.meme.inke.bean.response.GiftConfig;
import chat.meme.inke.gift.core.contract.ConfigQuery;
import chat.meme.inke.gift.core.contract.Contract;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import app.util2.PreferenceStore2;
import app.scheduler.Schedulers;

public class GiftConfigPresenter implements Contract.IConfigPresenter {

    private static final String TAG = "b";

    /**
     * Local store for the parsed pool, its version and lucky-gift lookups, created once per
     * presenter.
     */
    private final ConfigQuery configQuery;
    private Subscription subscription;
    /**
     * Volatile because the subscriber callbacks write it on the computation scheduler while
     * initialize reads it on the caller's thread.
     */
    private volatile boolean loading;

    GiftConfigPresenter() {
        configQuery = new GiftDbPresenter();
    }

    /**
     * Null or already finished subscriptions are ignored, so reset and initialize can call this at
     * any time.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    /**
     * Records the migration as done, then rewrites the version of "lucky gift" items to 1 through
     * the query and logs the count it returns.
     */
    private void migrateLuckyGift() {
        PreferenceStore2.getInstance("gift").putBoolean("lucky_gift_migrated", true);
        long count = configQuery.updateSpecificGiftVersion("lucky gift", 1L);
        KibanaLogBuilder.create("gift-pool")
                .addRootInfo("sub-flow", "migrate luck gift.")
                .addDetailInfo("count", count)
                .send();
    }

    /**
     * True only when the migration flag is unset and a "lucky gift" item exists whose group gift
     * list is null or empty; with no such item, or with the flag already set, nothing is migrated.
     */
    private boolean needsLuckyGiftMigration() {
        boolean migrate = false;
        if (!PreferenceStore2.getInstance("gift")
                .getBoolean("lucky_gift_migrated", false)) {
            final GiftItem lucky = configQuery.queryFirstGiftByType("lucky gift");
            if (lucky != null) {
                final ArrayList<Long> ids = lucky.getGroupGifts();
                // 幸运礼物缺少组合礼物数据时需要迁移
                if (ids == null || ids.isEmpty()) {
                    migrate = true;
                }
            }
        }
        return migrate;
    }

    @Override
    public void initialize(final Contract.IConfigInitialCallback initialCallback) {

        // A request is already running, so this call only logs; the callback passed here is never
        // invoked.
        if (loading) {
            KibanaLogBuilder.create("gift-pool")
                    .addRootInfo("sub-flow", "initialize")
                    .addDetailInfo("result", "initial processing")
                    .send();
            return;
        }

        // Cancels any earlier subscription before the field is replaced by the new request.
        unsubscribeQuietly(subscription);

        // Both subscription and delivery use the computation scheduler, so download, parsing and
        // saving in onResponseSucceed run off the calling thread.
        subscription = ConfigClient.getInstance().getGiftConfig()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new OldResponseSubscriber<GiftConfig>("rest/gifts/config/claritys") {

                    private void notifyInitial(boolean success) {
                        if (initialCallback != null) {
                            initialCallback.onInitial(success);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loading = false;
                    }

                    @Override
                    public void onResponseSucceed(GiftConfig config) {
                        super.onResponseSucceed(config);

                        // Version already parsed: succeed at once unless the lucky-gift migration
                        // applies; when it does, migrateLuckyGift runs and control falls through
                        // to a full reload.
                        if (configQuery.hasParsed(config.giftData.version)) {
                            boolean migrate = needsLuckyGiftMigration();
                            if (!migrate) {
                                loading = false;
                                notifyInitial(true);
                                return;
                            }
                            if (migrate) {
                                migrateLuckyGift();
                            }
                        }

                        try {
                            // The pool is saved before its version is marked parsed, so a failure
                            // while saving leaves the version unmarked and the next initialize
                            // loads it again.
                            final List<GiftItem> items = new GiftPoolLoader().loadGiftPool(config);

                            configQuery.saveGiftPool(items);
                            configQuery.updatePoolVersion(config.giftData.version, true);

                            notifyInitial(true);
                        } catch (Exception e) {
                            Log.w(TAG, "initialize(): ", e);
                            KibanaLogBuilder.create("gift-pool")
                                    .addRootInfo("sub-flow", "gift-request")
                                    .addExceptionInfo(e)
                                    .send();
                            loading = false;
                            notifyInitial(false);
                        } catch (Error e) {
                            Log.e(TAG, "initialize(): ", e);
                            KibanaLogBuilder.create("gift-pool")
                                    .addRootInfo("sub-flow", "gift-request")
                                    .addExceptionInfo("error", e)
                                    .send();
                            loading = false;
                            notifyInitial(false);
                        } finally {
                            loading = false;
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        // Server or network failure is logged with its code and message, and the
                        // flag is cleared so a later initialize can retry.
                        super.onResponseFailed(code, msg);
                        KibanaLogBuilder.create("gift-pool")
                                .addRootInfo("sub-flow", "gift-request")
                                .addDetailInfo("msg", msg)
                                .addDetailInfo("code", String.valueOf(code))
                                .send();
                        loading = false;
                        notifyInitial(false);
                    }
                });
    }

    @Override
    public void reset() {
        // The flag is cleared before cancelling, so a following initialize is accepted even if the
        // cancelled request never reaches onCompleted.
        loading = false;
        unsubscribeQuietly(subscription);
    }
}

/*
 * Starts downloads for each gift item a query returned, running on a computation thread after
 * GiftItemsCallback schedules it. Each item goes to GiftDownloadManager with the callback's first
 * flag, and with the second flag forced on whenever GiftDownloadConfig is enabled. When that
 * config is disabled, an item that has a screen URL but is not high-ready gets a task size of
 * zero. Such an item also posts an IntHolderK(2) event on EventBus unless
 * AppConstants.networkChanged is already set.
 */
package chat.meme.inke.gift.panel.tab;

import android.os.SystemClock;
import android.util.Log;

import chat.meme.inke.gift.db.GiftItem;

import api.GiftDownloadConfig;

import gift.download.GiftDownloadChecker;
import gift.download.GiftDownloadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.IntHolderK;

import rx.Subscriber;

import app.config.AppConstants;

class GiftSaveSubscriber extends Subscriber<Void> {

    final GiftItemsCallback callback;
    final List gifts;

    GiftSaveSubscriber(GiftItemsCallback giftItemsCallback, List list) {
        this.callback = giftItemsCallback;
        this.gifts = list;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        Log.e("TabBasePresenter", "onError: ", th);
    }

    @Override
    public void onNext(Void aVoid) {
        boolean enabled;
        // Locking on TabBasePresenter.class serializes these loops across every subscriber, so two
        // result batches never start their downloads at the same time.
        synchronized (TabBasePresenter.class) {
            GiftDownloadChecker giftDownloadChecker = new GiftDownloadChecker();
            SystemClock.elapsedRealtimeNanos();
            enabled = GiftDownloadConfig.getInstance().isEnabled();
            boolean z = !enabled;
            for (GiftItem giftItem : (List<GiftItem>) this.gifts) {
                GiftDownloadManager.getInstance().downloadItemWithFlags(giftItem, callback.flagOne, callback.flagTwo || enabled);
                if (z) {
                    if (giftDownloadChecker.hasScreenUrl(giftItem) && !giftDownloadChecker.checkHighReady(giftItem)) {
                        giftDownloadChecker.reset();
                        markGiftShown(giftItem);
                    }
                }
            }
        }
    }

    private void markGiftShown(GiftItem giftItem) {
        if (giftItem != null) {
            GiftDownloadManager.getInstance().putTaskSize(giftItem.getId(), 0L);
            // The flag is set before posting, so the event fires once until something else clears
            // networkChanged.
            if (!AppConstants.networkChanged) {
                AppConstants.networkChanged = true;
                EventBus.getDefault().post(new IntHolderK(2));
            }
        }
    }
}

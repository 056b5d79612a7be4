/*
 * Fetches level data for a set of gifts over the network and stores the result in LevelInfoCache
 * instead of returning it to the caller. Each fetch first cancels any request still pending, so a
 * late response from an older call can no longer reach the cache. Destroying the lifecycle cancels
 * the pending request the same way.
 */
package chat.meme.inke.gift.level;

import androidx.lifecycle.Lifecycle;

import api.InkeApi;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.level.model.LevelGiftRequest;
import chat.meme.inke.gift.level.model.LevelGiftResponse;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.NetRequestRecord;

import rx.Subscription;

public class LevelGiftPresenter extends BaseLifecyclePresenter {
    /**
     * Handle of the most recent request; it is replaced by every fetch that has ids.
     */
    private Subscription subscription;

    public LevelGiftPresenter(Lifecycle lifecyclable) {
        super(lifecyclable);
    }

    /**
     * Does nothing when no request was ever made or the last one already finished or was
     * cancelled, so repeated calls are harmless.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void fetchLevelGiftInfo(Long[] giftIds) {
        cancelRequest();
        // Null or empty ids send no request, but any earlier request has already been cancelled by
        // this point.
        if (giftIds != null && giftIds .length > 0) {
            SimpleSubscriber<ObjectReturn<LevelGiftResponse>> subscriber = new SimpleSubscriber<ObjectReturn<LevelGiftResponse>>(null) {
                @Override
                public void onNext(ObjectReturn<LevelGiftResponse> objectReturn) {
                    super.onNext(objectReturn);
                    if (objectReturn != null) {
                        LevelGiftResponse levelGiftResponse = objectReturn.getReturnObject(LevelGiftResponse.class);
                        if (levelGiftResponse != null) {
                            // The result goes into the shared cache, which also notifies level
                            // watchers; nothing is passed back to the caller.
                            LevelInfoCache.getInstance().putLevels(levelGiftResponse.giftLevel);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
            subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("getGiftLevelInfo"));
            subscription = InkeApi.getInstance().getGiftLevelInfo2(new LevelGiftRequest(giftIds), subscriber);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so a response arriving after destroy no longer updates the
        // cache.
        cancelRequest();

    }
}

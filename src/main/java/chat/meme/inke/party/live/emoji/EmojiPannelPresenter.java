/*
 * Fetches the emoji tab list for a given type from ConfigClient and hands the tabs to a view
 * callback, tied to a lifecycle owner through BaseLifecyclePresenter. The request runs on the
 * computation scheduler, and its result is delivered on the Android main thread.
 */
package chat.meme.inke.party.live.emoji;

import androidx.lifecycle.LifecycleOwner;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.live.model.PartyLiveEmojTabData;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class EmojiPannelPresenter extends BaseLifecyclePresenter implements IEmojiPannelIterface{
    private Subscription subscription;

    public EmojiPannelPresenter(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void doGetEmojiTabs(int type, OnViewCallBack callback) {
        subscription = ConfigClient.getInstance().emojiChatTabs(type)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PartyLiveEmojTabData>() {
                    @Override
                    public void onResponseSucceed(PartyLiveEmojTabData data) {
                        super.onResponseSucceed(data);
                        // Skips a response that arrives after the owner is destroyed.
                        if (isDestroy()) {
                            return;
                        }
                        // A null body or a missing callback ends the request silently.
                        if (data != null && callback != null) {
                            callback.doCallBackEmojiTabs(data.emojTabs);
                        }
                    }
                });
    }
}

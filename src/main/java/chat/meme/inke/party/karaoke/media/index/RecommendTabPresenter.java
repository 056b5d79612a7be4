/*
 * Fetches the recommended and YouTube song-type tabs and hands either result to the same callback.
 * Each getter cancels its own previous request before starting a new one. The call runs on a
 * computation thread and is observed on the main thread. Both requests report through
 * setRecommendTab, so when both run, the callback receives whichever finishes last after the
 * other. onDestroy cancels both requests.
 */
package chat.meme.inke.party.karaoke.media.index;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.karaoke.media.singer.model.SongTypes;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import app.model.RefreshEvent;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public final class RecommendTabPresenter extends BaseLifecyclePresenter implements IRecommendTabListener {

    public RecommendTabPresenter(@Nullable Lifecycle lifecycle, @Nullable IRecommendTabListener.ICallBackListener callBackListener) {
        super(lifecycle);
        this.callback = callBackListener;
    }

    /**
     * Kept so that a repeat call or onDestroy can cancel the request still in flight.
     */
    @Nullable
    private Subscription songTypesSubscription;
    @Nullable
    private Subscription youtubeSubscription;

    /**
     * May be null; every delivery checks it before calling.
     */
    @Nullable
    private final IRecommendTabListener.ICallBackListener callback;

    @Override
    public void getRecommendTab() {
        if (songTypesSubscription != null) {
            songTypesSubscription.unsubscribe();
        }
        songTypesSubscription = ConfigClient.getInstance().songTypes()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SongTypes>("ktv/songTypes") {
                    @Override
                    public void onResponseSucceed(@Nullable SongTypes result) {
                        super.onResponseSucceed(result);
                        ICallBackListener callback = getCallback(RecommendTabPresenter.this);
                        if(callback != null){
                            callback.setRecommendTab(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int statusCode,@Nullable String message) {
                        // Unlike the YouTube request, a failure here also posts a RefreshEvent.
                        // super is not called in either failure handler.
                        EventBus.getDefault().post(new RefreshEvent());
                        Log.e("RecommendTabPresenter", "onResponseFailed:  + " + statusCode);
                    }
                });
    }

    @Override
    public void getYoutubeTab() {
        if (youtubeSubscription != null) {
            youtubeSubscription.unsubscribe();
        }
        youtubeSubscription = ConfigClient.getInstance().youtubeTypes()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SongTypes>("ktv/youTubeTypes") {
                    @Override
                    public void onResponseSucceed(@Nullable SongTypes result) {
                        super.onResponseSucceed(result);
                        ICallBackListener callback = getCallback(RecommendTabPresenter.this);
                        if(callback != null){
                            callback.setRecommendTab(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int statusCode, @Nullable String message) {
                        Log.e("youTubeTypes", "onResponseFailed:  + " + statusCode);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songTypesSubscription != null) songTypesSubscription.unsubscribe();
        if (youtubeSubscription != null) youtubeSubscription.unsubscribe();
    }

    /**
     * Static accessor that the anonymous subscribers use to reach the callback.
     */
    public static final IRecommendTabListener.ICallBackListener getCallback(RecommendTabPresenter presenter) {
        return presenter.callback;
    }
}

/*
 * Fetches the finish-page data through ConfigClient and passes each result to the registered
 * OnViewCallBack. Every request goes through subscribe, which runs it on the computation
 * scheduler, delivers it on the main thread and adds its Subscription to one shared
 * CompositeSubscription. unsubscribeAll cancels all of them at once, and the next subscribe call
 * replaces the spent composite so the presenter can be used again. Each callback checks callBack
 * for null, so results that arrive while no view is set are dropped.
 */
package chat.meme.inke.live.finish_page;

import android.content.Context;

import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary3;
import chat.meme.inke.live.suggest.SuggestCaster;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import app.scheduler.Schedulers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the finish page data (summary, official guest summary, recommended streams) and hands
 * each result to the view on the main thread.
 */
public class GarleTraPresenter implements IGarleTraPresenter {

    private final Context context;
    /**
     * May be null or replaced at any time; each handler reads it when its result arrives, so
     * whichever view is set at that moment receives the result.
     */
    private OnViewCallBack callBack;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public GarleTraPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setViewCallBack(OnViewCallBack callBack) {
        this.callBack = callBack;
    }

    private <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // An RxJava 1 CompositeSubscription that has been unsubscribed immediately unsubscribes
        // anything added to it later, so a fresh one is needed after unsubscribeAll.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        Subscription s = observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Tracked here so that unsubscribeAll can cancel a request that is still in flight.
        subscriptions.add(s);
    }

    @Override
    public void doGetNormalFinishInfo(long streamId, int from) {
        // Both branches end in the overloaded onCallBackNormalInfo, and Java picks the overload
        // from the summary type: LiveStreamSummary2 for -1, LiveStreamSummary3 otherwise.
        if (from == -1) {
            subscribe(ConfigClient.getInstance().getSummary2(streamId), new Subscriber<LiveStreamSummary2>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only printed, and the view gets no call, so it keeps whatever it
                    // was already showing.
                    e.printStackTrace();
                }

                @Override
                public void onNext(LiveStreamSummary2 summary) {
                    if (callBack != null) callBack.onCallBackNormalInfo(summary);
                }
            });
        } else {
            subscribe(ConfigClient.getInstance().getSummary3(streamId, from), new Subscriber<LiveStreamSummary3>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(LiveStreamSummary3 summary) {
                    if (callBack != null) callBack.onCallBackNormalInfo(summary);
                }
            });
        }
    }

    @Override
    public void doGetOfficialFinishInfo(long streamId) {
        // Only success is overridden here, so a failed request never reaches the view; callBack is
        // private to the presenter, so the base class cannot call it.
        subscribe(ConfigClient.getInstance().getGuestFinishSummary(streamId), new ResponseSubscriber<FinishPageData>("getGuestFinishSummary") {
            @Override
            public void onResponseSucceed(FinishPageData data) {
                // The super call runs first so that ResponseSubscriber's own success handling
                // still happens.
                super.onResponseSucceed(data);
                if (callBack != null) callBack.onCallBackGuestInfo(data);
            }
        });
    }

    /** A failed request is answered with null, so the page falls back to the plain layout. */
    @Override
    public void doGetRecList(long anchorId, String from) {
        subscribe(ConfigClient.getInstance().getSuggestCastList(anchorId, from), new ResponseSubscriber<SuggestCaster>("getSuggestCastList") {
            @Override
            public void onResponseSucceed(SuggestCaster suggestCaster) {
                super.onResponseSucceed(suggestCaster);
                if (callBack != null) callBack.onCallBackAudiences(suggestCaster);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                if (callBack != null) callBack.onCallBackAudiences(null);
            }
        });
    }

    @Override
    public void unsubscribeAll() {
        // After this call the composite stays unsubscribed until subscribe replaces it.
        subscriptions.unsubscribe();
    }
}

/*
 * Loads the home game info and reports game page views through ConfigClient with RxJava. The
 * network work runs on the io scheduler and results are delivered on the Android main thread.
 * Results go to the callback set with setOnViewCallBack, and onDestroy unsubscribes the stored
 * subscriptions.
 */
package chat.meme.inke.home.game;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.home.game.bean.NewHomeGameInfo;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import rx.Subscription;

public class HomeGamePresenter extends BaseLifecyclePresenter implements IHomeGamePresenter {

    /**
     * May be null; results are then dropped.
     */
    private IHomeGamePresenter.OnViewCallBack viewCallBack;

    /**
     * Holds the subscription from the most recent doGetGameData call.
     */
    private Subscription gameInfoSubscription;
    /**
     * Holds the subscription from the most recent doReportPv call.
     */
    private Subscription pvSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscription may be null if its method was never called.
        if (gameInfoSubscription != null) {
            gameInfoSubscription.unsubscribe();
        }
        if (pvSubscription != null) {
            pvSubscription.unsubscribe();
        }
    }

    public HomeGamePresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }


    @Override
    public void doGetGameData() {

        gameInfoSubscription = ConfigClient.getInstance().getHomeGameInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<NewHomeGameInfo>() {
                    @Override
                    public void onResponseSucceed(NewHomeGameInfo response) {
                        super.onResponseSucceed(response);

                        // Dispatcher listeners are cleared on every success, before the destroy
                        // check, so this happens even after destruction.
                        HomeGameDownloadDispatcher.INSTANCE.clearListeners();
                        // Once the lifecycle has ended, the view is not touched.
                        if (isDestroy()) {
                            return;
                        }
                        if (viewCallBack != null) {
                            viewCallBack.onCallBackGameInfo(response);
                        }

                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        // The same destroy guard protects the failure path.
                        if (isDestroy()) {
                            return;
                        }
                        if (viewCallBack != null) {
                            viewCallBack.onFailCallBack();
                        }
                    }
                });
    }

    @Override
    public void doReportPv(String gameId, int position) {

        // The default ResponseSubscriber has no handlers here, so the result is ignored.
        pvSubscription = ConfigClient.getInstance().reportGamePv(gameId, position)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<>());
    }

    @Override
    public void setOnViewCallBack(IHomeGamePresenter.OnViewCallBack viewCallBack){
        this.viewCallBack = viewCallBack;
    }
}

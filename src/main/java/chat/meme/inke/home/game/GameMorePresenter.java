/*
 * Presenter that loads more games for the game list and reports results to a view callback.
 * newMoreGame runs the request on the computation scheduler and delivers on the main thread. It
 * forwards success data or a failure signal to the callback given in the constructor, and a null
 * callback drops both.
 */
package chat.meme.inke.home.game;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.bean.GameMoreListInfoBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

public class GameMorePresenter extends BaseLifecyclePresenter implements IGameMorePresenter {

    private OnViewCallBack viewCallBack;

    public GameMorePresenter(Lifecycle lifecycleOwner, OnViewCallBack viewCallBack) {
        super(lifecycleOwner);
        this.viewCallBack = viewCallBack;
    }

    /**
     * Each call subscribes a new request, and nothing here cancels an earlier one.
     */
    public void newMoreGame(int minGameId, int maxGameId, final int page) {
        ConfigClient.getInstance().newMoreGame(minGameId, maxGameId, page)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameMoreListInfoBean>() {
                    public void onResponseSucceed(GameMoreListInfoBean data) {
                        super.onResponseSucceed(data);
                        if (viewCallBack != null)
                            viewCallBack.onCallBackGameInfo(data);
                    }

                    // The error code and message are not passed on; the callback only learns that
                    // the request failed.
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        if (viewCallBack != null) {
                            viewCallBack.onFailCallBack();
                        }
                    }
                });
    }

    public void onCheckGameRoom(String gameId, long roomId, OnTorreNorClickListener onTorreNorClickListener) {

    }
}

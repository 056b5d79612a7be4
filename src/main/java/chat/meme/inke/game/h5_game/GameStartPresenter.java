/*
 * Sends the game start and exit requests and routes each outcome back to the view it was built
 * with. Each operation keeps its own subscription. A new call cancels the previous one of the same
 * kind, so at most one start and one exit request are outstanding at a time. The request runs on
 * the computation scheduler and its result is delivered on the main thread. Every callback first
 * checks whether the presenter was destroyed and does nothing if so. onDestroy also cancels both
 * subscriptions.
 */
package chat.meme.inke.game.h5_game;

import android.widget.Toast;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import logging.Logger2;
import toast.ToastUtils;

import com.chika.live.R;

import rx.Subscription;

public class GameStartPresenter extends BaseLifecyclePresenter implements GameBusinessContract.IGamePresenter {

    /**
     * Handle for the latest start request; replaced on every startGame call and cancelled on
     * destroy.
     */
    private Subscription startSubscription;
    private Subscription exitSubscription;
    /**
     * May be null when the presenter is built without a view; every callback checks it before use.
     */
    private GameBusinessContract.GameBusiness view;
    // server error code for "operation too frequent"
    private int frequentErrorCode = 1000108;

    public GameStartPresenter(GameBusinessContract.GameBusiness view) {
        // A null view yields a null lifecycle for the base presenter instead of a
        // NullPointerException here.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    private void cancelSubscription(Subscription subscription) {
        // Skips null handles and requests that have already finished or been cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void exitGame() {
        // Cancelling first means a repeated exit drops the earlier request's callbacks, so the
        // view hears only the latest outcome.
        cancelSubscription(exitSubscription);
        exitSubscription = ConfigClient.getInstance()
                .exitGame()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameData>() {

                    @Override
                    public void onResponseSucceed(GameData gameData) {
                        super.onResponseSucceed(gameData);
                        // Results can arrive after teardown, because a response already queued on
                        // the main thread may run after unsubscribe. Stopping here keeps a dead
                        // view from being called.
                        if (GameStartPresenter.this.isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            GameStartPresenter.this.view.onExitGameSuccess();
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String msg) {
                        super.onResponseFailed(errorCode, msg);
                        if (GameStartPresenter.this.isDestroy()) {
                            return;
                        }
                        // Logs and, for the rate-limit code, shows a toast before the view is
                        // told, so the user sees the reason even if the view ignores the message.
                        reportExitFailure(errorCode);
                        if (view != null) {
                            GameStartPresenter.this.view.onExitGameFailed(msg);
                        }
                    }

                    private void reportExitFailure(int errorCode) {
                        Logger2.debug("exitGame---->Failed:" + errorCode);
                        // Only the rate-limit code shows a toast; every other failure code is just
                        // logged.
                        if (errorCode == frequentErrorCode) {
                            // Uses the application context, so the toast does not depend on the
                            // view's own context still being alive.
                            ToastUtils.makeText(StreamingApplication.getInstance2(),
                                    StreamingApplication.getInstance2().getString(R.string.game_operate_too_frequently), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Both subscriptions are cancelled after the base teardown, so isDestroy already reports
        // true for any callback that slips through.
        super.onDestroy();
        cancelSubscription(startSubscription);
        cancelSubscription(exitSubscription);
    }

    @Override
    public void startGame() {
        // Same replace-and-cancel pattern as exitGame. A second startGame call silences the first
        // call's result.
        cancelSubscription(startSubscription);
        startSubscription = ConfigClient.getInstance()
                .startGame()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GameData>() {

                    @Override
                    public void onResponseSucceed(GameData data) {
                        super.onResponseSucceed(data);
                        if (GameStartPresenter.this.isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            // The server's GameData, including its play id, is passed to the view
                            // unchanged.
                            GameStartPresenter.this.view.onStartGameSuccess(data);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String msg) {
                        super.onResponseFailed(errorCode, msg);
                        if (GameStartPresenter.this.isDestroy()) {
                            return;
                        }
                        reportStartFailure(errorCode);
                        if (view != null) {
                            GameStartPresenter.this.view.onStartGameFailed(msg);
                        }
                    }

                    // Duplicates the exit path's reporting with a start-specific log prefix.
                    private void reportStartFailure(int errorCode) {
                        Logger2.debug("startGame---->Failed:" + errorCode);
                        if (errorCode == frequentErrorCode) {
                            ToastUtils.makeText(StreamingApplication.getInstance2(),
                                    StreamingApplication.getInstance2().getString(R.string.game_operate_too_frequently), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}

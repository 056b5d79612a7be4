/*
 * Runs ConfigClient requests for the game screens on the io scheduler and delivers results on the
 * main thread. The game-room check and the paged game list keep their subscriptions, and onDestroy
 * cancels both. Room-check results go to a per-call listener, not the view. List results go to the
 * view unless the presenter is already destroyed. The page-view report is sent without keeping its
 * subscription.
 */
package chat.meme.inke.game.home;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.home.game.model.HomeGameMoreListRes;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class InteractionPresenter extends BaseLifecyclePresenter {

    /**
     * Receives paged list results only; room checks answer through their own listener.
     */
    private BaseContract.BaseView<HomeGameMoreListRes> view;
    private Subscription moreListSubscription;

    private Subscription checkRoomSubscription;

    /**
     * The lifecycle comes from the view itself; a null view passes a null lifecycle to the base
     * presenter.
     */
    public InteractionPresenter(BaseContract.BaseLifecycleView<HomeGameMoreListRes> view) {
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    /**
     * Called from onDestroy; the page-view report is not tracked, so it is not cancelled here.
     */
    private void cancelRequests() {
        if (moreListSubscription != null) {
            moreListSubscription.unsubscribe();
        }

        if (checkRoomSubscription != null) {
            checkRoomSubscription.unsubscribe();
        }
    }

    public void onCheckGameRoom(final String gameId, long ulid, final OnTorreNorClickListener clickListener) {
        // Cancels any earlier check so only the latest tap's response reaches a listener; an
        // earlier tap's response is dropped.
        if (checkRoomSubscription != null) {
            checkRoomSubscription.unsubscribe();
        }
        checkRoomSubscription = ConfigClient.getInstance().checkGameRoom(gameId, ulid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CheckGameRoomRsp>() {
                    @Override
                    public void onResponseSucceed(CheckGameRoomRsp checkGameRoomRsp) {
                        super.onResponseSucceed(checkGameRoomRsp);
                        // A null success body calls no listener at all, so the tap ends silently,
                        // unlike a failure, which passes null.
                        if (checkGameRoomRsp == null) {
                            return;
                        }

                        if (clickListener != null)
                            clickListener.onGameCheckRoom(checkGameRoomRsp);
                    }

                    @Override
                    public void onResponseFailed(int errCode, String errMsg) {
                        super.onResponseFailed(errCode, errMsg);
                        // Failure reports null so the caller can still go on with the game data it
                        // already has.
                        if (clickListener != null)
                            clickListener.onGameCheckRoom(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelRequests();
    }

    /**
     * The lifecycle is given separately here, but it is still replaced by null when the view is
     * null.
     */
    public InteractionPresenter(BaseContract.BaseView<HomeGameMoreListRes> view, Lifecycle lifecycle) {
        super(view == null ? null : lifecycle);
        this.view = view;
    }

    public void loadGameMoreList(int type, int page, int pageSize, int moduleId) {
        // Only the latest list request is kept for cancellation in onDestroy.
        moreListSubscription = ConfigClient.getInstance().getGameMoreList(type, page, pageSize, moduleId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<HomeGameMoreListRes>() {
                    @Override
                    public void onResponseSucceed(HomeGameMoreListRes homeGameMoreListRes) {
                        super.onResponseSucceed(homeGameMoreListRes);

                        // Drops the result when the presenter is already destroyed so a gone view
                        // is not updated.
                        if (isDestroy()) return;

                        if (view != null) {
                            view.onBusinessSuccess(homeGameMoreListRes);
                        }

                    }

                    @Override
                    public void onResponseFailed(int errCode, String errMsg) {
                        super.onResponseFailed(errCode, errMsg);

                        if (isDestroy()) return;

                        if (view != null) {
                            view.onBusinessFailed(errMsg);
                        }
                    }
                });
    }

    public void reportNewPv(int pVcount) {
        // Fire-and-forget report of the page-view count; the success handler only runs the base
        // subscriber's handling under the "newpvForgame" tag.
        ConfigClient.getInstance().newpvForgame(pVcount)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldResponseSubscriber<JavaBaseResponse>("newpvForgame") {
                    @Override
                    public void onResponseSucceed(JavaBaseResponse javaBaseResponse) {
                        super.onResponseSucceed(javaBaseResponse);
                    }
                });

    }
}

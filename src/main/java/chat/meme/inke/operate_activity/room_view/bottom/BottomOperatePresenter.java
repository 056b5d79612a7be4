/*
 * Loads the data behind a live room's bottom bar and passes the results to a view callback: the
 * unread-letter flag, available wish tasks, and the bottom-operate content. It also runs game-room
 * checks, whose result goes to a listener supplied by the caller. Work runs on the computation
 * scheduler and results are delivered on the main thread. The bottom and game requests are kept as
 * subscriptions so that a new request can cancel the old one. Results meant for the view are
 * dropped while no callback has been set through setViewCallBack.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.text.TextUtils;

import cache.StringLruCache;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import app.scheduler.Schedulers;

public class BottomOperatePresenter implements IBottomOperateService {
    /**
     * Package-private and nullable; every path that reports to the view checks it first, so a null
     * callback silently discards results.
     */
    IViewCallBack viewCallBack;
    private Subscription bottomSubscription;
    private Subscription gameSubscription;

    /**
     * getBottomOperateContent calls this before each network fetch, so starting a bottom request
     * also cancels any game check still in flight.
     */
    public void unsubscribeAll() {
        if (bottomSubscription != null && !bottomSubscription.isUnsubscribed()) {
            bottomSubscription.unsubscribe();
        }
        if (gameSubscription != null && !gameSubscription.isUnsubscribed()) {
            gameSubscription.unsubscribe();
        }
    }

    @Override
    public void doCheckLetterMsg() {
        // The subscription returned here is not stored, so unsubscribeAll cannot cancel this
        // check.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                emitter.onNext(IMRequest.hasUnreadMessages(false));
            }
        }).subscribeOn(Schedulers.computation())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (viewCallBack != null) {
                            viewCallBack.callBackLetter(aBoolean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable);
                    }
                });
    }

    @Override
    public void doCheckWishTask() {

        // Requires PersonalInfoHandler.getUserInfo() to be non-null, because its uid is read while
        // the request is built; the subscriber's result reaches the view through viewCallBack.
        FpnnClient.getWishTaskState(null, BaseActivity.LifecycleStage.ON_DESTROY, Schedulers.computation(), AndroidSchedulers.mainThread(),
                new WishTaskStateRequest(
                        PersonalInfoHandler.getUserInfo().getUid()),
                new SimpleSubscriber<ObjectReturn<WishTaskAwardResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<WishTaskAwardResponse> wishTaskAwardResponseObjectReturn) {
                        super.onNext(wishTaskAwardResponseObjectReturn);
                        // A null wrapper, or a wrapper with no WishTaskAwardResponse, skips the
                        // callback entirely.
                        final WishTaskAwardResponse taskAwardResponse = (wishTaskAwardResponseObjectReturn == null ? null : wishTaskAwardResponseObjectReturn.getReturnObject(WishTaskAwardResponse.class));
                        if (taskAwardResponse != null) {
                            if (viewCallBack != null)
                                viewCallBack.callBackWishTask(taskAwardResponse.getAvailableTasks());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure is only logged; the view is never told that the wish-task
                        // check failed.
                        Logger2.debug("getWishTaskState---" + e.getMessage());
                    }
                });
    }

    //获取底部的一些信息
    @Override
    public void getBottomOperateContent(long anchorId, long streamId, int aId) {//如果缓存里有内容，先显示缓存
        // Cache first: if "roomBottom" holds JSON that parses, it is shown and the method returns
        // without any network call. Cached content is therefore not refreshed here while the cache
        // entry exists. With a null callback, the code falls through to the network.
        String apiType = "roomBottom";
        if (!TextUtils.isEmpty(StringLruCache.getInstance().getCachedValue("roomBottom"))) {
            if (viewCallBack != null) {
                BottomOperateResponse response = JsonUtils.fromJsonString(StringLruCache.getInstance().getCachedValue(apiType), BottomOperateResponse.class);
                if (response != null) {
                    viewCallBack.getBottomOperate(response);
                    return;
                }

            }
        }
        // Offline with no usable cache, nothing is shown and no callback fires.
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        unsubscribeAll();
        ResponseSubscriber bottomSubscriber = new ResponseSubscriber<BottomOperateResponse>("room/bottom") {
            @Override
            public void onResponseSucceed(BottomOperateResponse response) {
                super.onResponseSucceed(response);
                if (viewCallBack != null) {
                    viewCallBack.getBottomOperate(response);
                    // The cache is written only when a callback exists, so responses that arrive
                    // while the view is detached are not cached.
                    StringLruCache.getInstance().putValue("roomBottom", JsonUtils.toJson(response));
                }
            }
        };

        SystemConfig systemconfig = SettingsHandler.getSystemConfig();
        // A missing system config counts as the new store method being available (true).
        boolean newStoreMethodAvailable = (systemconfig == null) || systemconfig.newStoreMethodAvailable();

        // subscribeOn still moves the request to the computation scheduler even though it comes
        // after observeOn; the response is handled on the main thread.
        bottomSubscription = ConfigClient.getInstance().getRoomBottom(anchorId, streamId, aId, newStoreMethodAvailable, "meme")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(bottomSubscriber);
    }

    //检查游戏房间（checkRoom)
    @Override
    public void onCheckGameRoom(String canTalk, long anchorId, final OnTorreNorClickListener onTorreNorClickListener) {
        // Cancels only the previous game check; a pending bottom request is left alone.
        if (gameSubscription != null) {
            gameSubscription.unsubscribe();
        }
        gameSubscription = ConfigClient.getInstance().checkGameRoom(canTalk, anchorId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CheckGameRoomRsp>() {
                    @Override
                    public void onResponseSucceed(CheckGameRoomRsp response) {
                        super.onResponseSucceed(response);
                        // The listener gets null only when the request fails; a null success
                        // response is ignored.
                        if (response == null) return;
                        if (onTorreNorClickListener != null) {
                            onTorreNorClickListener.onGameCheckRoom(response);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (onTorreNorClickListener != null) {
                            onTorreNorClickListener.onGameCheckRoom(null);
                        }
                    }
                });
    }


    public void setViewCallBack(IViewCallBack callback) {
        this.viewCallBack = callback;

    }
}

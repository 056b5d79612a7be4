/*
 * Adds three things to P2PChatPresenter: a server balance check, room-state and socket setup on
 * attach, and their teardown on detach. attach prepares room state and the socket before
 * super.attach, then registers for EventBus events and checks the balance. detach runs
 * super.detach first, then unregisters and cancels the check. Each TimedAssetChange event reruns
 * the check, which shows or hides the view's low-balance warning.
 */
package app.p2pchat;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.BalanceCheckRequestParams;
import chat.meme.inke.p2pchat.model.BalanceCheckResponse;
import chat.meme.inke.p2pchat.ui.IBaseP2PChatView;
import chat.meme.inke.schema.WatchStreamAction;

import api.InkeApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.TimedAssetChange;

import rx.Subscription;

public class P2PChatPresenter2 extends P2PChatPresenter {

    // 余额检查
    private Subscription balanceSubscription;

    /**
     * Sends roomId. On a result it shows the warning when sufficient is 0 and hides it for any
     * other value. Nothing happens if the activity is gone, if the response or its object is null,
     * or if the request fails.
     */
    public void checkBalance() {
        BalanceCheckRequestParams params = new BalanceCheckRequestParams(roomId);
        balanceSubscription = InkeApi
                .getInstance()
                .balanceCheck2(params, new SimpleSubscriber<ObjectReturn<BalanceCheckResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<BalanceCheckResponse> response) {
                        super.onNext(response);
                        if (isActivityGone()) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        BalanceCheckResponse result = response.getReturnObject(BalanceCheckResponse.class);
                        if (result == null) {
                            return;
                        }

                        IBaseP2PChatView view = chatView;
                        if (view != null) {
                            view.onBalanceWarningVisibleChange(result.sufficient == 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void finishStream() {
        // The leave action is posted only for a positive room id; the view and the activity are
        // closed either way.
        if (roomId > 0) {
            StreamActionHandler.postAction(WatchStreamAction.ACTION_LEAVE, roomId, activity.getApplication());
        }

        IBaseP2PChatView view = chatView;
        if (view != null) {
            view.onRoomExit();
        }
        finishActivity();
    }

    @Override
    public void attach() {
        // Skipped when coming from pip mode. This matches detach, which leaves room state, the
        // netty group and the stream handler in place while in pip mode.
        if (!isFromPipMode()) {
            RtmRoomManager.setRoomState(callInfo.getUid(), roomId, false);
            RtmRoomManager.setSourceType(getRoomType());
            startNettySocket(callInfo.getUid(), roomId, roomId);
        }

        super.attach();

        // Registered after super.attach and unregistered in detach. EventBus throws if the same
        // object is registered twice, so attach must not run again before detach.
        EventBus.getDefault().register(this);

        checkBalance();
    }

    @Override
    public void detach() {
        super.detach();

        EventBus.getDefault().unregister(this);

        if (null != balanceSubscription) {
            balanceSubscription.unsubscribe();
        }

        if (!isInPipMode()) {
            RtmRoomManager.setRoomState(0L, 0L, false);
            leaveNettyGroup();
            StreamActionHandler.stopInstance();
        }
    }

    @Override
    public boolean isCasting() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBalance(TimedAssetChange event) {
        checkBalance();
    }

}

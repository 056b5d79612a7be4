/*
 * Implements the viewer side of the one-to-one chat. attach first sets the shared room state and
 * joins the Netty group with the room id as both streamer and stream, unless the screen came from
 * picture-in-picture. It then runs the base registration, subscribes to the EventBus, requests the
 * accumulated ticket total for the view and listens for call-quit pushes. detach undoes each step,
 * but keeps the room state and the Netty group while the user stays in picture-in-picture.
 * Kickouts, call-quit pushes, stream-finish pushes and call-chain events all lead to finishStream.
 */
package app.p2pchat;

import android.text.TextUtils;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.P2PChatPush;
import chat.meme.inke.p2pchat.model.P2PChatTicketRankRequestParams;
import chat.meme.inke.p2pchat.model.TicketRankResponse;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class WatchChatPresenter extends P2PChatPresenter {

    private Subscription ticketRankSubscription;

    @Override
    public void finishStream() {
        // Once the activity is finishing, later triggers return here, so the finish action is
        // posted only once per screen.
        if (isActivityGone()) {
            return;
        }
        StreamActionHandler.postAction(WatchStreamAction.ACTION_FINISH, roomId, activity.getApplication());
        if (chatView != null) {
            chatView.onRoomExit();
        }
        finishActivity();
    }


    /**
     * 房间key相同的通话链事件到来时，退出当前通话
     *
     * @param event 通话开始
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitCallChainEvent(CallChainHelper.CallStartEvent event) {
        // A call starting for the same room key ends this one. Any other room key is ignored.
        if (TextUtils.equals(chatRoomKey, event.callInfo.roomKey)) {
            finishStream();
        }
    }

    @Override
    public void attach() {
        // Coming from picture-in-picture, the room state and Netty group set earlier are kept, not
        // set up again.
        if (isFromPipMode() == false) {
            RtmRoomManager.setRoomState(UserManager.getUid(), roomId, true);
            RtmRoomManager.setSourceType(getRoomType());
            startNettySocket(UserManager.getUid(), roomId, roomId);
        }
        super.attach();
        // Registration is checked first so that a second attach does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ticketRankSubscription = FpnnClient.ticketRank(new P2PChatTicketRankRequestParams(UserManager.getUid()),
                new SimpleSubscriber<ObjectReturn<TicketRankResponse>>(null, "ticketRank") {

                    @Override
                    public void onNext(ObjectReturn<TicketRankResponse> ret) {
                        super.onNext(ret);
                        // A result arriving after the screen is closing or has no view is
                        // discarded.
                        if (isActivityGone() || chatView == null) {
                            return;
                        }

                        if (ret == null) {
                            return;
                        }
                        TicketRankResponse response = ret.getReturnObject(TicketRankResponse.class);
                        if (response != null) {
                            chatView.onIncomeUpdate(response.accumulatedTickets);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        RtmRoomManager.getRtmProvider().addListener(callPushListener);
    }

    @Override
    public void detach() {
        super.detach();
        // Cancelling the pending ticket-rank request stops onNext from reaching a view that is
        // gone.
        if (ticketRankSubscription != null) {
            ticketRankSubscription.unsubscribe();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Shared room state, the Netty group and the stream action handler are torn down only when
        // the user is not continuing in picture-in-picture.
        if (isInPipMode() == false) {
            RtmRoomManager.setRoomState(0L, 0L, true);
            leaveNettyGroup();
            StreamActionHandler.stopInstance();
        }

        RtmRoomManager.getRtmProvider().removeListener(callPushListener);
    }

    /**
     * Any quit-call push ends the stream; the chat id is not compared with this room.
     */
    private P2PChatPush.P2PChatQuitListener callPushListener = new P2PChatPush.P2PChatQuitListener() {
        @Override
        public void onQuitCall(long chatId) {
            finishStream();
        }
    };

    @Override
    public boolean isCasting() {
        return false;
    }
}

/*
 * Drives automatic (custody) betting for in-room games from server push messages. A bet message is
 * accepted only while BooleanCache holds at least one true game state. The message is then turned
 * into a GameInfoModel and sent after a staggered delay, and a successful result is posted as a
 * BetResultHolder event. A failed bet, or a CustodyStateEvent that turns custody off, posts
 * FlagPair(false) and clears cached state. The delay timer and the network request each keep one
 * Subscription, and starting a new one cancels the previous one.
 */
package chat.meme.inke.live.biz_layers;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.game.custody.model.CustodyBetResult;
import chat.meme.inke.game.custody.model.CustodyGameBet;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import holder.BetResultHolder;
import holder.BooleanCache;
import holder.FlagPair;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

import events.CustodyStateEvent;

import toast.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 托管游戏状态管理
 */
public class GameCustodyBizLayer extends BaseNettyBizLayer<NettyMsgBody<CustodyGameBet>> {

    /**
     * An anonymous subclass, so Gson can read the full generic type at runtime when parsing pushed
     * payloads.
     */
    private final TypeToken<NettyMsgBody<CustodyGameBet>> betTypeToken = new TypeToken<NettyMsgBody<CustodyGameBet>>() {
    };
    private Subscription delayedBetSubscription; //延迟发出的托管下注请求
    private Subscription betSubscription;        //托管下注请求

    public GameCustodyBizLayer(@NonNull FragmentActivity activity) {
        super(activity, 0, "game_trusteeship");
    }

    /**
     * Ends custody for one game only: it posts FlagPair(false) and sets that game's cached state
     * to false, leaving other games' states as they are. A null model does nothing.
     */
    private void releaseCustodyGame(GameInfoModel gameInfoModel) {
        if (null == gameInfoModel) {
            return;
        }

        // 托管取消了，发送 否
        EventBus.getDefault().post(new FlagPair(false));
        BooleanCache.getInstance().setState(gameInfoModel.getGameId(), false);
    }

    /**
     * Null-safe cancel, used before either subscription is replaced or dropped.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void requestTrusteeshipBet(GameInfoModel gameInfoModel) {
        // Cancelling the previous request first means only the latest bet's result is delivered.
        unsubscribeQuietly(betSubscription);
        betSubscription = ConfigClient.getInstance()
                .trusteeshipBet(gameInfoModel)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CustodyBetResult>() {
                    @Override
                    public void onResponseSucceed(CustodyBetResult betResult) {
                        super.onResponseSucceed(betResult);
                        EventBus.getDefault().post(new BetResultHolder(betResult));
                    }

                    @Override
                    public void onResponseFailed(int errCode, String errMsg) {
                        super.onResponseFailed(errCode, errMsg);
                        // Any failure ends custody for this game before the toast is chosen.
                        releaseCustodyGame(gameInfoModel);
                        switch (errCode) {
                            // These four server error codes show the custody-cancelled message;
                            // every other code shows the network-failed message.
                            case 1000131:
                            case 1000103:
                            case 1000133:
                            case 1000132:
                                new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.game_custody_cancelled2)).show();
                                break;
                            default:
                                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.network_failed_custody_cancel).show();
                                break;
                        }
                    }
                });
    }

    //托管消息处理
    private void handleBetBody(NettyMsgBody nettyMsgBody) {
        // A body whose data is null is ignored.
        CustodyGameBet gameBet = (CustodyGameBet) nettyMsgBody.getData();
        if (null == gameBet) {
            return;
        }
        scheduleBetRequest(gameBet);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public TypeToken<NettyMsgBody<CustodyGameBet>> getTypeToken() {
        return betTypeToken;
    }


    @Override
    public void onReceiveNettyObj(NettyMsgBody<CustodyGameBet> nettyMsgBody, String type, int op, long seqId) {
        if (null == nettyMsgBody) {
            return;
        }

        // With no game in custody the message is dropped and a warning is logged.
        if (!BooleanCache.getInstance().hasAnyTrue()) {
            Log.w(tag, "onReceiveNettyObj: has any custody game.");
            return;
        }

        // Handling is passed to executeInCached instead of running inside this callback.
        executeInCached(() -> handleBetBody(nettyMsgBody));
    }

    /**
     * Builds the bet request from the pushed game and play ids plus the current stream id, then
     * sends it after a delay.
     */
    public void scheduleBetRequest(CustodyGameBet custodyGameBet) {
        if (isActivityFinished()) {
            return;
        }
        GameInfoModel gameInfoModel = new GameInfoModel();
        gameInfoModel.setGameId(custodyGameBet.getGameId());
        gameInfoModel.setPlayId(custodyGameBet.getPlayId());
        gameInfoModel.setStreamId(getStreamId2());

        //错峰请求服务端
        long delay = System.currentTimeMillis() % 2000;
        if (custodyGameBet.getGameId() == 4) {
            delay += 3000;
        }
        // Checked again because custody can be cleared after the message was accepted, for example
        // by a CustodyStateEvent or by leaving the room.
        if (!BooleanCache.getInstance().hasAnyTrue()) {
            return;
        }
        // Only the latest pending timer is kept, so a new bet message restarts the wait.
        unsubscribeQuietly(delayedBetSubscription);
        delayedBetSubscription = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        // Runs on the main thread once the delay has passed.
                        requestTrusteeshipBet(gameInfoModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustodyStateEvent custodyStateEvent) {
        // Acts only when custody is being turned off while some game is still in custody;
        // otherwise the event is ignored. Both pending subscriptions are cancelled before all
        // cached states are cleared.
        if (!custodyStateEvent.active && BooleanCache.getInstance().hasAnyTrue()) { //关闭托管
            // 托管取消了，发送 否
            unsubscribeQuietly(delayedBetSubscription);
            unsubscribeQuietly(betSubscription);
            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.network_failed_custody_cancel).show();
            EventBus.getDefault().post(new FlagPair(false));

            BooleanCache.getInstance().clearStates();
        }

    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Custody state does not carry over to the next room; pending work is cancelled and events
        // stop.
        BooleanCache.getInstance().clearStates();
        unsubscribeQuietly(betSubscription);
        unsubscribeQuietly(delayedBetSubscription);
        unregisterEventBus();
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
        // Each room starts with no game in custody.
        BooleanCache.getInstance().clearStates();
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        unregisterEventBus();
    }
}

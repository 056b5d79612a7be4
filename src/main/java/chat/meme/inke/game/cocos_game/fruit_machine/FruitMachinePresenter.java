/*
 * Runs a fruit-machine betting round for a view: it loads the round state over HTTP, keeps a
 * bet-state timer in line with server time, and passes bets, results, history and balance to the
 * view. initMachine stores playId, groupId, streamId and the bet window, starts BetStateTimer and
 * joins a netty group. Netty messages whose action is init, bet or win then replace the round, add
 * remote bets or report a win. The state field is written by onStateChanged, by the result timer
 * and by the win message, and it decides when a delayed result check is scheduled. Init, bet,
 * check and timer subscriptions are cancelled before they are replaced and again in onDestroy.
 */
package chat.meme.inke.game.cocos_game.fruit_machine;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import app.netty.dispatch.NettyStatusListeners;
import app.scheduler.Schedulers;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.cocos_game.bet_common.BetStateTimer;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitBetBase;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitBetInfo;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitBetResponse;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitNettyBetData;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitNettyInitData;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitNettyWinData;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitStatusResponse;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitWinResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.netty.NettyLeaveListener;
import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.DownLinkBase;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import config.DegradeConfig;

import app.util2.PreferenceStore2;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import events.CustodyStateEvent;

import toast.ToastUtils;

/**
 * Presenter that is its own BetStateTimer callback, netty message and status listener, and
 * EventBus subscriber, so one instance ties together timer ticks, socket pushes and HTTP replies
 * for a single machine.
 */
public class FruitMachinePresenter extends BaseLifecyclePresenter
        implements NettyStatusListener, NettyMessageListener, BetStateTimer.OnStateCallback, FruitMachineContract.IFruitMachinePresenter{
    private static final String TAG = "FruitMachinePresenter";
    /**
     * These three values are matched against the "action" string of each netty message body; any
     * other action is parsed but then ignored.
     */
    private static final String ACTION_INIT = "fruit_machine_init";
    private static final String ACTION_BET = "fruit_machine_bet";
    private static final String ACTION_WIN = "fruit_machine_win";

    private final FruitMachineContract.IFruitMachineView view;
    /**
     * Holds the latest accepted netty send time. Every action is stored under the ACTION_BET key,
     * so it works as one shared watermark rather than one per action.
     */
    private final ArrayMap<String, Long> lastSendTimes;

    private Subscription initSubscription;
    private Subscription checkSubscription;
    /**
     * One-shot delay that runs checkResult; it is cancelled whenever the state changes or a win
     * message arrives.
     */
    private Subscription timerSubscription;
    private Subscription betSubscription;

    private final BetStateTimer betStateTimer;

    /**
     * Device seconds minus server seconds. For example, device 1000 and server 990 give 10, so a
     * server betEnd of 1020 is reached at device time 1030.
     */
    private long timeOffset;
    private FruitStatusResponse initData;
    /**
     * Round state as logged in onStateChanged: 0 idle, 1 betting, 2 bet stopped. It starts at 0,
     * so an initial idle callback counts as a duplicate.
     */
    private int state;
    private long betBegin;
    private long betEnd;
    /**
     * Identifies the current round for checkResult; both initMachine and an init message replace
     * it.
     */
    private String playId;
    private long groupId;
    private long streamId;
    /**
     * Starts empty and is set only when a group is joined; onDestroy passes it to leaveGroup as it
     * stands.
     */
    private String nettyChannelId = "";

    public FruitMachinePresenter(FruitMachineContract.IFruitMachineView view) {
        super(view.getLifecycle());
        this.view = view;
        betStateTimer = new BetStateTimer(this);
        // Registered at construction and unregistered in onDestroy, so each presenter must be
        // destroyed to stop receiving CustodyStateEvent.
        EventBus.getDefault().register(this);
        lastSendTimes = new ArrayMap<>();
    }


    /**
     * Server bet options start at 1 and view slots start at 0. For example, option 3 with count
     * 120 becomes slot 2 with "120". isIncrease tells the view whether to add the count or treat
     * it as a total.
     */
    private void notifyRemoteBets(List<FruitBetInfo> currBetInfo, boolean isIncrease) {
        if (currBetInfo == null) {
            return;
        }

        for (FruitBetInfo info : currBetInfo) {
            view.onAppCallbackRemoteBet(info.getBetOption() - 1 , String.valueOf(info.getBetCount()), isIncrease);
        }
    }

    /**
     * Pairs each currBetInfo entry with the betInfo entry at the same position, not the same
     * option. For example, curr[0] {option 2, count 50} and betInfo[0] {option 2, count 30} give
     * slot 1, "50", "30". If the options differ, or betInfo is shorter, the previous count sent is
     * "0".
     */
    private void notifySelfBets(FruitBetBase response) {
        List<FruitBetInfo> currBetInfo = response.getCurrBetInfo();
        if (currBetInfo != null) {
            List<FruitBetInfo> betInfo = response.getBetInfo();
            int size = currBetInfo.size();
            for (int i = 0; i < size ; i++) {
                FruitBetInfo info = currBetInfo.get(i);
                FruitBetInfo infoBet = null;
                int beforeCount = 0;
                if (i < betInfo.size()) {
                    infoBet = betInfo.get(i);   //need find target info in betInfo, since it maybe not equal current bet info
                    if (infoBet.getBetOption() == info.getBetOption()) {
                        beforeCount = infoBet.getBetCount();
                    }
                }
                view.onAppCallbackSelfBetResult(info.getBetOption() - 1 ,
                        String.valueOf(info.getBetCount()),
                        String.valueOf(beforeCount),
                        false);

            }
        }
    }

    /**
     * Waits delayInSeconds on the computation scheduler and then, on the main thread, marks
     * betting as stopped and asks the server for the result. The subscription replaces
     * timerSubscription, so a later unsubscribeQuietly cancels it.
     */
    private void scheduleResultCheck(long delayInSeconds) {
        timerSubscription = Observable.timer(delayInSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // stop bet state
                        state = 2;
                        if (!isUnsubscribed()) {
                            checkResult();
                        }
                    }

                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable throwable) {
                        Log.e(TAG, "onError: ", throwable);
                    }
                });
    }

    // joins the netty group of this machine unless the link is degraded
    private void startNettySocket(long groupId, long streamerId) {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        // A netty port and a session token are both required; without them no listener is added
        // and no group is joined.
        if (systemConfig == null
                || systemConfig.configData == null
                || systemConfig.configData.nettyPort  == null
                || loginResponse == null
                || TextUtils.isEmpty(loginResponse.getSessionToken()) ) {
            Log.w(TAG, "startNettySocket: systemConfig or session is invalid");
            return;
        }
        // The listener is added before the degrade check, so it stays registered even when no
        // group is joined; onDestroy removes it.
        NettySocketManager.getInstance().addMessageListener(this);
        if (DegradeConfig.getInstance().isLinkDegraded()) {
            return;
        }
        // The returned channel id is kept so that onDestroy can leave this exact group.
        nettyChannelId = NettySocketManager.getInstance()
                .joinGroupWithoutStreamerId(groupId, streamerId, 0);
    }

    /**
     * Null-safe and idempotent, so it can be called on subscriptions that never started or already
     * ended.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Streams the top-level object and returns the first "action" member whose value is a string,
     * skipping other values without building a tree. For example,
     * {"data":{…},"action":"fruit_machine_win"} skips data and returns the action. It returns null
     * when the key is missing, is not a string, or reading fails.
     */
    private String parseAction(String data) {
        String action = null;
        JsonReader reader = new JsonReader(new StringReader(data));

        try {
            reader.beginObject();
            reader.setLenient(true);
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (reader.peek() == JsonToken.STRING && "action".equals(key)) {
                    action = reader.nextString();
                    break;
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Run in finally, so the reader is closed on both the break path and the exception
            // path; failures in these steps are only printed.
            try {
                reader.endObject();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Sends the winning options as Arrays.toString text, for example {1, 4} becomes "[1, 4]", with
     * the current user's portrait or "" if no user info is cached. It does nothing when there is
     * no win list.
     */
    private void notifyGameResult(int[] winOption, int count, boolean isIncrease) {
        if (winOption == null) {
            return;
        }
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        view.onAppCallbackGameResult(
                Arrays.toString(winOption),
                count,
                userInfo != null ? userInfo.getPortraitUrl() : "",
                isIncrease);
    }

    /**
     * A pushed init starts a new round. Pending result checks and the in-flight bet are dropped,
     * the time offset and bet window are recomputed from the push, and the bet timer is restarted.
     * initData, groupId and streamId keep their values from initMachine.
     */
    private void handleInitData(NettyMsgBody<FruitNettyInitData> initData) {
        unsubscribeQuietly(timerSubscription);
        unsubscribeQuietly(checkSubscription);
        unsubscribeQuietly(betSubscription);

        FruitNettyInitData data = initData.getData();
        timeOffset = System.currentTimeMillis() / 1000 - data.getCurrTime();

        betEnd = data.getBetEnd();
        playId = data.getPlayId();
        betBegin = data.getBetBegin();

        betStateTimer.cancelTimers();
        betStateTimer.startTimers(data.getCurrTime(), betBegin, betEnd);
    }

    /**
     * bet to server
     *
     * @param betOption   betop - start from 1
     */
    @Override
    public void bet(final String betOption, final int betListIndex, final int chip, String betRandom) {
        betSubscription = ConfigClient.getInstance().betFruitMachine(streamId, betOption, betRandom)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FruitBetResponse>("betFruitMachine") {
                    @Override
                    public void onResponseSucceed(FruitBetResponse response) {
                        super.onResponseSucceed(response);
                        // A reply can arrive after the screen is gone; this check stops it from
                        // touching a destroyed view.
                        if (response == null || FruitMachinePresenter.this.isDestroy() || FruitMachinePresenter.this.view == null) {
                            return;
                        }
                        PreferenceStore2.getInstance().putInt("fruit_machine_default_chip", chip);
                        int count = 0;
                        int beforeCount = 0;
                        List<FruitBetInfo> currBetInfos = response.getCurrBetInfo();
                        List<FruitBetInfo> betInfo = response.getBetInfo();
                        if (currBetInfos != null) {
                            int size = currBetInfos.size();
                            for (int i = 0; i < size ; i++) {
                                FruitBetInfo info = currBetInfos.get(i);
                                if (Integer.parseInt(betOption) - 1 < betInfo.size()) {
                                    FruitBetInfo lastBetInfo = betInfo.get(Integer.parseInt(betOption) - 1);
                                    if (lastBetInfo.getBetOption() == info.getBetOption()) {
                                        beforeCount = lastBetInfo.getBetCount();
                                    }
                                }

                                // The loop stops at the entry for the bet slot; count stays 0 if
                                // the server returned no entry for it.
                                if (info.getBetOption() - 1 == betListIndex) {
                                    count = info.getBetCount();
                                    break;
                                }
                            }
                        }
                        FruitMachinePresenter.this.view.onAppCallbackSelfBetResult(betListIndex, String.valueOf(count), String.valueOf(beforeCount), true);
                        // Refreshes the balance from cached user info after every successful bet.
                        FruitMachinePresenter.this.updateBalance();
                    }

                });

    }

    /**
     * check game result
     */
    @Override
    public void checkResult() {
        unsubscribeQuietly(checkSubscription);
        unsubscribeQuietly(timerSubscription);

        checkSubscription = ConfigClient.getInstance().checkFruitMachineResult(streamId, playId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FruitWinResponse>("checkWin") {
                    @Override
                    public void onResponseSucceed(FruitWinResponse result) {
                        super.onResponseSucceed(result);
                        if (result == null) {
                            return;
                        }

                        notifyGameResult(result.getWinOption(), result.getAwardCount(), true);
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);

                        Log.e(TAG, "checkResult: " + msg);
                    }
                });
    }

    @Override
    public void initMachine() {
        unsubscribeQuietly(initSubscription);

        initSubscription = ConfigClient.getInstance().initFruitMachine()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FruitStatusResponse>("initFruitMachine") {
                    @Override
                    public void onResponseSucceed(FruitStatusResponse response) {
                        super.onResponseSucceed(response);
                        if (FruitMachinePresenter.this.isDestroy() || response == null || FruitMachinePresenter.this.view == null) {
                            return;
                        }

                        // The reset comes before the replay so that the totals below are not added
                        // on top of an older round.
                        FruitMachinePresenter.this.view.onAppCallbackGameReset();

                        initData = response;
                        playId = response.getPlayId();
                        groupId = response.getGroupId();
                        streamId = response.getStreamId();

                        /** timeOffset is used to count accurate stop bet time.
                         * when the time of the device is different from server,
                         * client may always get wrong stop bet time with betEnd.
                         */
                        timeOffset = System.currentTimeMillis() / 1000 - response.getCurrTime();
                        betEnd = response.getBetEnd();
                        betBegin = response.getBetBegin();

                        // BetStateTimer was built with this presenter as its callback, so starting
                        // it leads to onStateChanged calls that use the betEnd and timeOffset set
                        // just above.
                        betStateTimer.startTimers(response.getCurrTime(), response.getBetBegin(), response.getBetEnd());

                        startNettySocket(response.getGroupId(), streamId);

                        int[] betCountOption = response.getBetCountOption();
                        // Falls back to chip 1 until bet has saved a chip.
                        int defaultChip = PreferenceStore2.getInstance().getInt("fruit_machine_default_chip", 1);
                        view.onAppCallbackInitDockChips(Arrays.toString(betCountOption), defaultChip);
                        List<int[]> historys = response.getWinHistory();
                        if (historys != null) {
                            // Reverses the server's list in place before it is serialized. For
                            // example, [[1,2],[3]] is sent as "[[3], [1, 2]]".
                            Collections.reverse(historys);
                            int size = historys.size();
                            String[] strings = new String[size];

                            for (int i = 0; i < size; i++) {
                                strings[i] = Arrays.toString(historys.get(i));
                            }

                            view.onAppCallbackInitHistory(Arrays.toString(strings));
                        }
                        // Passes false so the view takes these counts as current totals rather
                        // than increments.
                        notifyRemoteBets(response.getBetInfo(), false);
                        notifySelfBets(response);

                        int[] winOption = response.getWinOption();
                        // Only a round that already has a result replays it, and without the
                        // increase flag.
                        if(winOption != null){
                            notifyGameResult(winOption, response.getAwardCount(), false);
                        }
                        FruitMachinePresenter.this.updateBalance();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NettySocketManager.getInstance().removeMessageListener(this);
        NettySocketManager.getInstance().leaveGroup(nettyChannelId, new NettyLeaveListener() {
            @Override
            public void onLeaveSuccess() {
                NettySocketManager.getInstance().releaseIfIdle();
            }
        });
        betStateTimer.cancelTimers();
        unsubscribeQuietly(initSubscription);
        unsubscribeQuietly(checkSubscription);
        unsubscribeQuietly(timerSubscription);
        unsubscribeQuietly(betSubscription);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustodyStateEvent event) {
        if (isDestroy()) {
            return;
        }

        if (!event.active) {
            ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.networkbad)
                    .show();
        }
    }

    @Override
    public void onReceiveMsg(DownLinkDatagram downLinkDatagram) {
        // Only mType 0 messages are checked against the groupId from initMachine.
        if (downLinkDatagram.getMType() == 0 && downLinkDatagram.getGroupId() != groupId) {
            Log.w(TAG, "datagram is not available in current channel group.");
            return;
        }
        // type 10 messages are handled regardless of the receiver id
        if (downLinkDatagram.getType() != 10
                && downLinkDatagram.getRid() != UserManager.getUid()) {
            Log.w(TAG, "You should not process this message. rid is " + downLinkDatagram.getRid());
            return;
        }
        final String data = downLinkDatagram.getBodyString();
        final String action = parseAction(data);
        if (null == action) {
            return;
        }
        // A message passes if its send time is equal to or later than the stored one. For example,
        // with a stored 500, 499 is dropped and 500 is accepted. The time is stored before the
        // switch, so unknown actions also advance it.
        long sendTime = downLinkDatagram.getSendTime();
        final Long lastSendTime = lastSendTimes.get(ACTION_BET);
        if (lastSendTime != null && sendTime < lastSendTime) {
            Log.w(TAG, "onReceiveMsg: ignore this message. lastSendTime = " + lastSendTime + ", sendTime = " + sendTime);
            return;
        }
        lastSendTimes.put(ACTION_BET, sendTime);
        switch (action) {
            case ACTION_BET: {
                NettyMsgBody<FruitNettyBetData> betData = JsonUtils.fromJsonType(data
                        , new TypeToken<NettyMsgBody<FruitNettyBetData>>() {
                        }.getType());
                FruitNettyBetData fruitBetData = betData.getData();
                // Remote bet pushes are sent as increments, unlike the totals replayed during
                // init.
                notifyRemoteBets(fruitBetData.getBetInfo(), true);
                break;
            }
            case ACTION_INIT: {
                NettyMsgBody<FruitNettyInitData> initData = JsonUtils.fromJsonType(data
                        , new TypeToken<NettyMsgBody<FruitNettyInitData>>() {
                        }.getType());
                handleInitData(initData);
                break;
            }
            case ACTION_WIN: {
                NettyMsgBody<FruitNettyWinData> winDataNetty = JsonUtils.fromJsonType(data
                        , new TypeToken<NettyMsgBody<FruitNettyWinData>>() {
                        }.getType());
                // stop bet state
                state = 2;
                // The pushed result makes the scheduled check redundant, so both the pending timer
                // and any request in flight are cancelled before the result is shown.
                unsubscribeQuietly(timerSubscription);
                unsubscribeQuietly(checkSubscription);
                notifyGameResult(winDataNetty.getData().getWinOption(), winDataNetty.getData().getAwardCount(), true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (isDestroy() || view == null) {
            return;
        }
        unsubscribeQuietly(timerSubscription);
        unsubscribeQuietly(checkSubscription);

        if (this.state != state) {
            this.state = state;
        } else {
            Log.w(TAG, "onStateChanged: need not to update state:" + state);
            return;
        }
        if (state == 1) {
            Log.i(TAG, "onStateChanged: STATE_START_BET; timestamp: " + System.currentTimeMillis() / 1000);
            if (initData != null) {
                // Remaining seconds in device time. For example, betEnd 1020, offset 10 and device
                // now 1025 give 5; the result check then runs 5 seconds after the window closes,
                // at 10 seconds.
                long durationInSeconds = betEnd + timeOffset - System.currentTimeMillis() / 1000;
                Log.i(TAG, "onStateChanged: time to stop bet = " + durationInSeconds);
                if (durationInSeconds < 0) {
                    Log.w(TAG, "onStateChanged: timeToStop is less than zero!");
                    // A window that has already closed sends no callback, but state stays 1, so a
                    // repeated 1 is ignored afterwards.
                    return;
                }
                view.onAppCallbackBetStart(durationInSeconds);
                scheduleResultCheck(durationInSeconds + 5);
            } else {
                Log.e(TAG, "onStateChanged: incorrect state, mInitData is null");
            }
        } else if (state == 2) {
            Log.i(TAG, "onStateChanged: STATE_STOP_BET; timestamp: " + System.currentTimeMillis() / 1000);
            view.onAppCallbackBetStop();
            // Gives the server 5 seconds after the stop before asking for the result.
            scheduleResultCheck(5);
        } else if (state == 0) {
            Log.i(TAG, "onStateChanged: STATE_IDLE");
        }
    }

    @Override
    public void updateBalance() {
        if (view != null && !isDestroy()) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null) {
                view.onAppCallbackBalanceChanged(userInfo.getGameAndBalance());
            }
        }
    }
    /**
     * The three socket status callbacks pass straight through to NettyStatusListeners, with this
     * presenter as the source.
     */
    @Override public void onSocketConnectionStatus(int status) {
        NettyStatusListeners.notifyStatus(this, status);
    }
    @Override public void onSocketException(Throwable throwable) {
        NettyStatusListeners.notifyError(this, throwable);
    }
    @Override public void onSocketStatus(int status, DownLinkBase ack) {
        NettyStatusListeners.notifyDownLink(this, status, ack);
    }
}

/*
 * Drives one round-based betting game screen: init() fetches the round's initial data, records the
 * server clock offset, starts BetStateTimer and, once the game view has reported ready, pushes
 * odds, bet totals, chips and balance to the view. Round state changes arrive either from the
 * timer through onStateChanged or from pushed messages through onStateByRTM, onBetInfoChangeByRTM
 * and onBattleResultByRTM. All of these update the shared playId, betState and timing fields.
 * Entering the betting state schedules both the end of betting and a later result request, and a
 * round's battle result is shown at most once per play id. Subclasses supply the requests, the
 * option names, the storage key, the game id and the drawing of odds, bet detail and results.
 * onDestroy unregisters the game and cancels every stored subscription.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.activity.ActivityInGameResponse;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseRtmBet;
import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;
import chat.meme.inke.game.cocos_game.bet_common.model.BetWinUser;
import chat.meme.inke.game.cocos_game.bet_common.model.SpreaderData;
import chat.meme.inke.game.custody.model.BetInfoResp;
import chat.meme.inke.game.custody.model.CustodyBetResult;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.game.custody.model.ItemBetInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import config.DegradeConfig;

import gameevents.BattleResultEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.netty.dispatch.DownLinkHeader;
import app.netty.dispatch.NettyMessageDispatcher;

import org.greenrobot.eventbus.EventBus;

import app.util2.PreferenceStore2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import app.scheduler.Schedulers;

import toast.ToastUtils;

import holder.BooleanCache;
import holder.FlagPair;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Base presenter for the bet games.
 *
 * @param <WinOption> type of a winning option
 * @param <Finger>    type of the result detail handed to {@link #onShowBattleResult}
 * @param <Odds>      type of the odds info
 * @param <BetDetail> type of the bet detail info
 */

public abstract class BaseBetPresenter<WinOption, Finger, Odds, BetDetail, Initial extends BetInitial<WinOption, Finger, Odds, BetDetail>>
        extends BaseLifecyclePresenter
        implements IBaseBetPresenter, BetStateTimer.OnStateCallback, IRtmCallback<WinOption, Finger> {
    /**
     * Default for resultDelay; that field is protected, so a subclass can use a different wait.
     */
    private static final int BATTLE_RESULT_DELAY = 2; // seconds between the end of betting and the result request

    private final String logTag = getClass().getSimpleName();

    private final BaseBetGameView<Initial> gameView;
    // chip value -> chip index
    private final SparseIntArray chipIndexes;
    /**
     * Maps an option key to its display name. Values sent to the view are looked up by key, and
     * bet() searches it by value to turn a displayed name back into the key sent to the server.
     * Nothing in this class adds entries.
     */
    protected final ArrayMap<String, String> optionNames;

    /**
     * Built with this presenter as its callback, so the timers started in init() and onStateByRTM
     * report back through onStateChanged.
     */
    private final BetStateTimer stateTimer;
    // play ids whose battle result was already shown
    private final ArrayMap<String, Boolean> shownResults;

    // subscriptions
    private Subscription initSubscription;
    /**
     * Pending battle-result request; cancelled whenever a new check is scheduled, a result is
     * shown or a new round starts.
     */
    protected Subscription resultSubscription;
    /**
     * Holds the delayed result-check timer from scheduleResultCheck, not the end-of-betting timer,
     * which is stopBetTimerSubscription.
     */
    protected Subscription stopBetSubscription;
    private Subscription betSubscription;
    /**
     * Shared by cancelCustody and getBetInfo, so it refers only to whichever of the two requests
     * started last.
     */
    private Subscription trusteeshipSubscription;
    private Subscription stopBetTimerSubscription;
    private Subscription activityInGameSubscription;
    /**
     * Null until the init request succeeds; onStateChanged refuses to start betting without it,
     * and isSpreader reads it.
     */
    protected volatile Initial initData;
    private volatile boolean gameReady; // set once the game view reports it is ready
    /**
     * Compared with the client clock through serverTimeOffset in onStateChanged to get the seconds
     * left for betting.
     */
    private long betEndTime; // server timestamp, in seconds, at which betting ends
    /**
     * Client seconds minus server seconds at the moment of the latest init or state message; for
     * example, client 1000 and server 990 give 10.
     */
    private long serverTimeOffset; // time diff between server and client , in seconds
    /**
     * Replaced by the init data and by each pushed round state; it is the round id sent with bets,
     * custody and result requests.
     */
    protected String playId;
    /**
     * Going by the log messages, 0 is idle, 1 is betting and 2 is stopped. Starting at -2 means
     * the first onStateChanged call can never be dropped as a repeat.
     */
    private volatile int betState = -2; // before any state update
    /**
     * Seconds between the end of betting and the result request; used for both the state 1 and
     * state 2 schedules.
     */
    protected long resultDelay = BATTLE_RESULT_DELAY;
    /**
     * Channel id returned by joinGroupWithoutStreamerId. It stays null unless startNettySocket got
     * that far, and onDestroy passes it to leaveGroup either way.
     */
    private String nettyChannelId;
    private Subscription spreaderDataSubscription;

    /**
     * The constructor calls initConfig last, after all base fields exist. Per Java rules, that
     * call runs before any field initializers of the subclass.
     */
    public BaseBetPresenter(BaseBetGameView<Initial> betGameView) {
        super(betGameView.getLifecycle());
        gameView = betGameView;
        chipIndexes = new SparseIntArray(4);
        optionNames = new ArrayMap<>(); // map option key to option name
        stateTimer = new BetStateTimer(this);
        shownResults = new ArrayMap<>();
        initConfig();
    }

    /**
     * Sends the view the chip labels as a quoted array literal, for example labels 1K and 10K
     * become ['1K','10K'], together with the chip to preselect. The preselected chip is the index
     * stored by the last successful bet. If none is stored, it is the chip equal to getBetUnit();
     * if nothing matches, it is index 1.
     */
    private void initDockChips(List<String> chipTypes, int[] chips) {
        if (chipTypes == null || chipTypes.isEmpty()) {
            return;
        }

        // build an array literal of the chip labels
        StringBuilder chipTypeStr = new StringBuilder();
        chipTypeStr.append("[");
        int len = chipTypes.size();
        for (int i = 0; i < len; i++) {
            chipTypeStr.append("'").append(chipTypes.get(i)).append("'");
            if (i < len - 1) {
                chipTypeStr.append(",");
            }
        }
        chipTypeStr.append("]");

        // restore the last selected chip, or pick the one matching the bet unit
        int selected = PreferenceStore2.getInstance().getInt(getStorageKey(), -1);
        // getBetUnit needs user info, so the search runs only when it exists. With a balance of
        // 50000 the unit is 1000, and chips [100,1000,10000] give index 1. Without a break, the
        // last equal chip wins.
        if (selected < 0 && chips != null && chips.length > 0 && PersonalInfoHandler.getUserInfo() != null) {
            long unit = getBetUnit();
            for (int i = 0; i < chips.length; i++) {
                if (chips[i] == unit) {
                    selected = i;
                }
            }
        }

        if (selected < 0) {
            selected = 1;
        }
        gameView.onAppCallbackInitDockChips(chipTypeStr.toString(), selected);
    }

    /**
     * Nothing is applied while the game view has not reported ready (gameReady false), though
     * init() still keeps the data in initData.
     */
    private void applyInitialData(Initial betInitial) {

        if (isDestroy()) {
            return;
        }

        if (gameView == null || betInitial == null || !gameReady) {
            return;
        }

        showOdds(betInitial.getBetOdds());
        // status 2: betting has stopped, show the result instead of the bet detail
        boolean needShowBattle = (betInitial.getStatus() == 2);

        if (!needShowBattle) {
            showBetDetail(betInitial.getBetDetail());
        }

        // show initial bet values
        updateBetValues(true, betInitial.getMyBetInfo());
        updateBetValues(false, betInitial.getGlobalBetInfo());
        updateRealBetValues(betInitial.getRealBetInfo());

        // show the button texts of chips
        initDockChips(betInitial.getBetCountOptionText(), betInitial.getBetCountOption());

        // Assigned here, so bets and result requests use the initial round until a pushed state
        // replaces it.
        playId = betInitial.getPlayId();

        updateBalance();

        if (needShowBattle) {
            // Passing false keeps a pending result check alive, and it tells onShowBattleResult
            // not to animate, because this result belongs to a round already stopped before
            // entering.
            showBattleResult(betInitial, false);
        }

        gameView.onBusinessSuccess(betInitial);
        gameView.updateGameNo(betInitial.getPlayIdStr());
        gameView.onAppCallbackAnalyticsButtonShown(betInitial.isSpreader());
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        // Room messages and the socket are set up only when the system config enables the game
        // link; otherwise only the timer drives state changes.
        if (null != systemConfig && null != systemConfig.configData && systemConfig.configData.isGameLinkAvailable()) {
            BetRtmHandler.getInstance().registerGameGroup(betInitial.getGroupId(), getGameId());
            BetRtmHandler.getInstance().registerCallback(getGameId(), this);
            startNettySocket(betInitial.getGroupId(), betInitial.getStreamId());
        }
    }

    // requests the battle result after the given delay
    private void scheduleResultCheck(long delayInSecs) {
        unsubscribeIfActive(stopBetSubscription);
        unsubscribeIfActive(resultSubscription);
        stopBetSubscription = Observable.timer(delayInSecs, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Skips checkResult if the timer was cancelled after firing but before
                        // this ran on the main thread.
                        if (!isUnsubscribed()) {
                            checkResult();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * @param roomId group id of the game
     * @param ftag   stream id
     */
    private void startNettySocket(long roomId, long ftag) {

        // Gives up without a netty port or a session token, and also when the link is degraded by
        // config.
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();

        if (systemConfig == null || systemConfig.configData == null
                || systemConfig.configData.nettyPort == null || loginResponse == null
                || TextUtils.isEmpty(loginResponse.getSessionToken())) {
            Log.w(logTag, "startNettySocket: systemConfig or session is invalid");
            return;
        }

        if (DegradeConfig.getInstance().isLinkDegraded()) {
            return;
        }

        SystemConfig.NettyPort nettyPort = systemConfig.configData.nettyPort;
        NettySocketManager.getInstance().initConfig(
                new DownLinkHeader(nettyPort.host, nettyPort.port, nettyPort.ssl, AppUtils.getZero(),
                        2036, UserManager.getUid(), loginResponse.getSessionToken()));
        // The stream id goes in as the group's tag.
        nettyChannelId = NettySocketManager.getInstance().joinGroupWithoutStreamerId(roomId, ftag, 0);
    }

    /**
     * Pushes per-option totals to the view, either the user's own or everyone's. An option key
     * missing from optionNames reaches the view as a null name.
     */
    private void updateBetValues(boolean isMyBet, List<BaseBetUserInfo> info) {
        if (info == null) {
            return;
        }

        for (BaseBetUserInfo userInfo : info) {
            String option = optionNames.get(userInfo.getBetOption());
            String count = CommonUtils.formatInt(userInfo.getBetCount());
            if (isMyBet) {
                gameView.onAppCallbackUpdateMyBetValue(option, count);
            } else {
                gameView.onAppCallbackUpdateGlobalBetValue(option, count);
            }
        }
    }

    /**
     * Real bet values are shown only to spreaders, which depends on initData being set first.
     */
    private void updateRealBetValues(List<BaseBetUserInfo> info) {
        if (info == null || !isSpreader()) {
            return;
        }

        for (BaseBetUserInfo user : info) {
            String option = optionNames.get(user.getBetOption());
            String count = CommonUtils.formatInt(user.getBetCount());
            gameView.onAppCallbackUpdateRealBetValue(option, count);
        }
    }

    /**
     * betDesc is the display name passed back to the view, while betOption is the key sent to the
     * server.
     */
    private void placeBet(String betDesc, int chipIndex, int amount, String betOption, final String playId) {
        betSubscription = requestBet(amount, betOption, playId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseBetResp>("bet-" + playId) {
                    @Override
                    public void onResponseSucceed(BaseBetResp observable) {
                        super.onResponseSucceed(observable);
                        if (observable == null || isDestroy() || gameView == null) {
                            return;
                        }
                        // Stored as the chip to preselect next time initDockChips runs.
                        PreferenceStore2.getInstance().putInt(getStorageKey(), chipIndex);

                        // The self-bet animation runs only while betting is open, but the user's
                        // totals and balance below are updated in any state.
                        if (betState == 1) {
                            gameView.onAppCallbackSelfBetResult(betDesc, chipIndex, true);
                        }

                        List<BaseBetUserInfo> myBetInfo = observable.getMyBetInfo();

                        // The server returns running totals (getBetTotal), so each option's value
                        // is replaced, not added to.
                        for (BaseBetUserInfo user : myBetInfo) {
                            gameView.onAppCallbackUpdateMyBetValue(optionNames.get(user.getBetOption()),
                                    CommonUtils.formatInt(user.getBetTotal()));
                        }

                        updateBalance();
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        handleBetError(errorCode);
                    }
                });
    }

    /**
     * Rebuilds the value-to-index map; values [100,1000,10000] give 100→0, 1000→1, 10000→2. A
     * repeated value keeps its later index.
     */
    private void setChipValues(int[] values) {
        chipIndexes.clear();

        if (values == null) {
            return;
        }

        int index = 0;
        for (int value : values) {
            chipIndexes.put(value, index);
            index++;
        }
    }

    /**
     * Fires when betting closes: it turns off the betting UI and dismisses any open custody
     * dialog.
     */
    private void scheduleBetEnd(long secondsAfterNow) {
        stopBetTimerSubscription = Observable.timer(secondsAfterNow, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        gameView.updateDuringBet(false);
                        gameView.onCancelCustodyDialog();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    // default chip value for the current balance
    private long getBetUnit() {
        final long balance = PersonalInfoHandler.getUserInfo().getGameAndBalance();

        if (balance <= 9999) {
            return 100L;
        }

        if (balance <= 99999) {
            return 1000L;
        }

        if (balance < 500000) {
            return 10000L;
        }

        if (getGameId() != 1 && getGameId() != 4 && getGameId() != 8) {
            return 10000L;
        }
        return 500000L;
    }

    /**
     * Only code 1000103 has handling, which opens the account view; other codes are ignored here.
     * Subclasses can override to handle more.
     */
    protected void handleBetError(int errorCode) {
        switch (errorCode) {
            case 1000103: // not enough balance
                if (gameView != null) {
                    gameView.onOpenAccount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the battle result once per play id.
     *
     * @param result      battle result from server
     * @param isForceStop whether to cancel the pending result check as well
     */
    protected void showBattleResult(BaseBattleResult<WinOption, Finger> result, boolean isForceStop) {
        // The state is set to stopped before any check, so even a null or repeated result ends
        // local betting.
        betState = 2;

        // Forced callers (result request and room message) also cancel the delayed check, since a
        // result is already at hand.
        if (isForceStop) {
            unsubscribeIfActive(stopBetSubscription);
        }
        unsubscribeIfActive(resultSubscription);

        if (result == null || isDestroy() || gameView == null) {
            return;
        }

        Boolean isShown = shownResults.get(result.getPlayId());

        if (isShown != null && isShown) {
            Log.w(logTag, "showBattleResult:  battle result has shown play id = " + result.getPlayId());
            return;
        }

        // A result with an empty play id is never recorded, so such results are not deduplicated.
        if (!TextUtils.isEmpty(result.getPlayId())) {
            shownResults.put(result.getPlayId(), true); // remember that this round's result was shown
        }

        List<BetWinUser> winUsers = result.getWinInfo();

        boolean isWinner = false;

        // Becomes true if any winner's uid equals the current user's; the loop stops at the first
        // match.
        if (!(winUsers == null || winUsers.isEmpty())) {
            for (BetWinUser winUser : winUsers) {
                if (winUser.getUid() == UserManager.getUid()) {
                    isWinner = true;
                } else {
                    isWinner = false;
                }
                if (isWinner) {
                    // found out
                    break;
                }
            }
        }

        // isForceStop becomes needShowAnimation: true for results that arrive live, false for the
        // initial-data case.
        onShowBattleResult(result, result.getFinger(), isWinner, isForceStop);
    }

    /**
     * Maps each bet value to its chip index and tells the view about each known chip; values that
     * are not chip values (index -1) are skipped.
     */
    protected void refreshBetChips(String option, List<Integer> bets) {
        if (gameView == null || bets == null || bets.size() <= 0 || chipIndexes.size() <= 0) {
            return;
        }

        for (Integer betValue : bets) {
            int index = chipIndexes.get(betValue, -1);
            if (index >= 0) {
                gameView.onBetChipChange(option, String.valueOf(betValue), index);
            }
        }
    }

    /**
     * Same as refreshBetChips, for a primitive array.
     */
    protected void refreshBetChipsByArray(String option, int[] bets) {
        if (gameView == null || bets == null || bets.length <= 0 || chipIndexes.size() <= 0) {
            return;
        }

        for (int betValue : bets) {
            int index = chipIndexes.get(betValue, -1);
            if (index >= 0) {
                gameView.onBetChipChange(option, String.valueOf(betValue), index);
            }
        }
    }

    @Override
    public void bet(String option, int chipIndex) {
        final int amount = chipIndexes.keyAt(chipIndex);
        String betOption = "";

        // Reverse lookup from display name to option key; if no name matches, the empty key is
        // sent.
        for (Map.Entry<String, String> entry : optionNames.entrySet()) {
            if (TextUtils.equals(entry.getValue(), option)) {
                betOption = entry.getKey();
                break;
            }
        }

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Not enough balance opens the account view instead of sending the bet; without user info
        // the bet is sent unchecked.
        if (userInfo != null && userInfo.getGameAndBalance() < amount) {
            gameView.onOpenAccount();
            return;
        }

        placeBet(option, chipIndex, amount, betOption, playId);
    }

    @Override
    public void betByValue(String option, int betValue) {
        final int betIndex = chipIndexes.get(betValue);

        placeBet(optionNames.get(option), betIndex, betValue, option, playId);
    }

    @Override
    public void cancelCustody() {
        GameInfoModel custodyInfo = new GameInfoModel();
        custodyInfo.setGameId(getGameId());
        custodyInfo.setPlayId(playId);
        custodyInfo.setStreamId(getStreamId());
        trusteeshipSubscription = ConfigClient.getInstance().trusteeshipCancel(custodyInfo)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<JavaBaseResponse>() {
                    @Override
                    public void onResponseSucceed(JavaBaseResponse response) {
                        super.onResponseSucceed(response);
                        BooleanCache.getInstance().setState(getGameId(), false);
                        EventBus.getDefault().post(new FlagPair(false));
                    }
                });
    }

    @Override
    public void checkResult() {
        unsubscribeIfActive(resultSubscription);
        unsubscribeIfActive(stopBetSubscription);

        Observable<ResponseWrapper<BaseBattleResult<WinOption, Finger>>> resultRequest = requestResult(playId);

        // A subclass can return null to skip the result request altogether.
        if (resultRequest == null) {
            return;
        }

        resultSubscription = resultRequest
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseBattleResult<WinOption, Finger>>("winInfo_" + logTag) {
                    @Override
                    public void onResponseSucceed(BaseBattleResult<WinOption, Finger> observable) {
                        super.onResponseSucceed(observable);
                        // The event is posted for any successful response, even when the body is
                        // null and nothing is shown.
                        EventBus.getDefault().post(new BattleResultEvent());
                        if (observable != null) {
                            showBattleResult(observable, true);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void getActivityInGame() {
        activityInGameSubscription = ConfigClient.getInstance().getActivityInGame(getGameId(),
                50)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ActivityInGameResponse>("activity/banner") {
                    @Override
                    public void onResponseSucceed(ActivityInGameResponse observable) {
                        super.onResponseSucceed(observable);
                        if (isDestroy())
                            return;
                        if (observable != null && observable.getBannerList() != null &&
                                !observable.getBannerList().isEmpty()) {
                            gameView.setActivityInGame(observable.getBannerList().get(0));
                        }
                    }
                });
    }

    @Override
    public void getBetInfo(int source) {
        final long streamId = getStreamId();
        trusteeshipSubscription = ConfigClient.getInstance().getBetInfo(getGameId(), playId, streamId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BetInfoResp>("getBetInfo") {
                    @Override
                    public void onResponseSucceed(BetInfoResp observable) {
                        super.onResponseSucceed(observable);
                        if (isDestroy())
                            return;

                        if (observable != null) {
                            GameInfoModel custodyInfo = new GameInfoModel();
                            custodyInfo.setGameId(getGameId());
                            custodyInfo.setPlayId(playId);
                            custodyInfo.setStreamId(streamId);

                            gameView.onCustodyInfo(observable.getBetInfo(), custodyInfo, source);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        gameView.onCustodyInfo(null, null, source);
                    }
                });
    }

    @Override
    public void getSpreaderData() {
        unsubscribeIfActive(spreaderDataSubscription);
        spreaderDataSubscription = ConfigClient.getInstance().getSpreaderData(getGameId(), getStreamId())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SpreaderData>("spreader/info") {
                    @Override
                    public void onResponseSucceed(SpreaderData spreaderData) {
                        super.onResponseSucceed(spreaderData);
                        if (isDestroy() || gameView == null) {
                            return;
                        }

                        if (spreaderData == null || spreaderData.getCurrentLive() == null ||
                                spreaderData.getCurrentMonth() == null) {
                            gameView.onAppCallbackAnalyticsData("0", "0",
                                    "0", "0");
                            return;
                        }

                        final SpreaderData.BetData liveData = spreaderData.getCurrentLive();
                        final SpreaderData.BetData monthData = spreaderData.getCurrentMonth();

                        gameView.onAppCallbackAnalyticsData(CommonUtils.formatInt(liveData.getBetSum()),
                                CommonUtils.formatInt(liveData.getNum()), CommonUtils.formatInt(monthData.getBetSum()),
                                CommonUtils.formatInt(monthData.getNum()));
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        if (isDestroy() || gameView == null) {
                            return;
                        }

                        gameView.onAppCallbackAnalyticsData("0", "0",
                                "0", "0");
                    }
                });
    }

    @Override
    public void init() {
        if (gameView.isStandalone()) {
            NettySocketManager.getInstance().addMessageListener(NettyMessageDispatcher.getInstance());
            NettySocketManager.getInstance().addMessageListener(BetRtmHandler.getInstance());
        }

        unsubscribeIfActive(initSubscription);
        initSubscription = requestInitData()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Initial>("init_" + logTag) {
                    @Override
                    public void onResponseSucceed(Initial observable) {
                        super.onResponseSucceed(observable);

                        if (isDestroy()) {
                            return;
                        }

                        initData = observable;

                        if (observable != null) {
                            // The offset and end time are stored before the timers start, so
                            // onStateChanged can compute the remaining time even if the timer
                            // calls back at once.
                            serverTimeOffset = System.currentTimeMillis() / 1000 - observable.getCurrTime();
                            betEndTime = observable.getBetEndTimestamp();
                            // The chip map must exist before applyInitialData and any chip
                            // refresh, since bet() and the chip lookups read it.
                            setChipValues(observable.getBetCountOption());
                            gameView.onAppCallbackUpdateCustody(observable.isTrusteeship(),
                                    observable.getTrusteeshipAmountDefaultId(), observable.getTrusteeshipAmounts());
                            stateTimer.startTimers(observable.getCurrTime(), observable.getBetBeginTimestamp(),
                                    observable.getBetEndTimestamp());
                            applyInitialData(observable);
                            getActivityInGame();
                        }
                    }
                });
    }

    /**
     * Called from the constructor, before the subclass constructor body runs.
     */
    protected abstract void initConfig();

    protected abstract Observable<ResponseWrapper<Initial>> requestInitData();

    protected abstract Observable<ResponseWrapper<BaseBetResp>> requestBet(int amount, String option, String playId);

    /**
     * May return null, in which case checkResult does nothing.
     */
    protected abstract Observable<ResponseWrapper<BaseBattleResult<WinOption, Finger>>> requestResult(String playId);

    /**
     * winFinger is the result's own finger list, and needShowAnimation is the isForceStop flag of
     * showBattleResult.
     */
    protected abstract void onShowBattleResult(BaseBattleResult<WinOption, Finger> result, @Nullable List<Finger> winFinger, boolean isWon, boolean needShowAnimation);

    protected abstract void showBetDetail(BetDetail betInfo);

    protected abstract void showOdds(Odds odds);

    @NonNull
    protected abstract String getStorageKey();

    protected abstract int getGameId();

    @Override
    public void onBattleResultByRTM(BaseBattleResult<WinOption, Finger> battleResult) {
        EventBus.getDefault().post(new BattleResultEvent());
        showBattleResult(battleResult, true);
        if (!isDestroy())
            gameView.onClearBetInfoMessage();
    }

    @Override
    public void onBetInfoChangeByRTM(BaseRtmBet betResult) {
        if (isDestroy())
            return;

        List<BaseBetUserInfo> currBetInfo = betResult.getCurrBetInfo();

        if (currBetInfo != null && !currBetInfo.isEmpty()) {
            long delay = 0;
            for (BaseBetUserInfo betUserInfo : currBetInfo) {
                if (betUserInfo.getUid() != UserManager.getUid()) {
                    if (betState == 1) {
                        if (delay > 150) {
                            delay = 0;
                        }
                        gameView.onAppCallbackRemoteBet(optionNames.get(betUserInfo.getBetOption()),
                                String.valueOf(betUserInfo.getBetCount()),
                                chipIndexes.get(betUserInfo.getBetCount()), true, delay += 25);

                    }
                }
            }
        }

        updateBetValues(false, betResult.getGlobalBetInfo());
        updateRealBetValues(betResult.getRealBetInfo());
        gameView.onCurrentBetInfoUpdate(currBetInfo, betResult.getGamePanelChatLimit());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BetRtmHandler.getInstance().unregisterGame(getGameId());
        NettySocketManager.getInstance().leaveGroup(nettyChannelId, null);
        if (gameView.isStandalone())
            NettySocketManager.getInstance().removeMessageListener(BetRtmHandler.getInstance());
        gameReady = false;
        stateTimer.cancelTimers();
        unsubscribeIfActive(initSubscription);
        unsubscribeIfActive(resultSubscription);
        unsubscribeIfActive(stopBetSubscription);
        unsubscribeIfActive(betSubscription);
        unsubscribeIfActive(trusteeshipSubscription);
        unsubscribeIfActive(stopBetTimerSubscription);
        unsubscribeIfActive(activityInGameSubscription);
        unsubscribeIfActive(spreaderDataSubscription);
    }

    @Override
    public boolean isGameReady() {
        return gameReady;
    }

    @Override
    public void onGameReady() {
        gameReady = true;
    }

    @Override
    public void onStateByRTM(BaseBetState betStateModel) {
        if (isDestroy() || gameView == null || stateTimer == null) {
            return;
        }
        unsubscribeIfActive(stopBetSubscription);
        unsubscribeIfActive(resultSubscription);
        unsubscribeIfActive(betSubscription);
        serverTimeOffset = System.currentTimeMillis() / 1000 - betStateModel.getCurrTime();
        betEndTime = betStateModel.getBetEnd();
        playId = betStateModel.getPlayId();
        betState = 0;
        gameView.onAppCallbackGameReset();
        gameView.updateGameNo(betStateModel.getPlayIdStr());
        stateTimer.startTimers(betStateModel.getCurrTime(), betStateModel.getBetBegin(), betEndTime);
    }

    @Override
    public void onStateChanged(int state) {
        if (isDestroy() || gameView == null) {
            return;
        }

        if (betState != state) {
            betState = state;
        } else {
            Log.w(logTag, "onStateChanged: need not to update state:" + state);
            return;
        }

        if (state == 1) {
            Log.i(logTag, "onStateChanged: STATE_START_BET");

            if (initData == null) {
                Log.e(logTag, "onStateChanged: incorrect state, mInitData is null");
                return;
            }

            // Seconds left on the client clock: betEndTime 2000, offset 10 and client now 1995
            // give 15. The result check then runs at 15 plus resultDelay, which is 17 by default.
            // Values below 1 are raised to 1.
            long time = betEndTime + serverTimeOffset - System.currentTimeMillis() / 1000;

            Log.i(logTag, "onStateChanged: time to stop bet = " + time);

            if (time < 1) {
                time = 1;
            }

            gameView.onAppCallbackBetStart(time);
            scheduleResultCheck(time + resultDelay);
            scheduleBetEnd(time);
            gameView.updateDuringBet(true);
        } else if (state == 2) {
            Log.i(logTag, "onStateChanged: STATE_STOP_BET");
            gameView.onClearBetInfoMessage();
            gameView.onAppCallbackBetStop();
            // Replaces the check scheduled at betting start, so the result is requested
            // resultDelay seconds after the stop arrives.
            scheduleResultCheck(resultDelay);
        } else if (state == 0) {
            Log.i(logTag, "onStateChanged: STATE_IDLE");
            gameView.onAppCallbackGameReset();
            gameView.onClearBetInfoMessage();
        }
    }


    protected void unsubscribeIfActive(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Standalone screens supply their own ids; otherwise the room manager's current room is used.
     */
    protected long getAnchorId() {
        if (gameView != null && gameView.isStandalone()) {
            return gameView.getAnchorId();
        }
        return RtmRoomManager.getAnchorId();
    }

    protected long getStreamId() {
        if (gameView != null && gameView.isStandalone()) {
            return gameView.getStreamId();
        }
        return RtmRoomManager.getStreamId();
    }

    @Override
    public void updateBalance() {
        if (gameView == null || isDestroy()) {
            return;
        }
        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            gameView.onAppCallbackBalanceChanged(CommonUtils.formatLong(userInfo.getGameAndBalance()));
        }
    }

    @Override
    public void updateCustodyBetInfo(CustodyBetResult custodyBetResult) {
        List<ItemBetInfo> trusteeshipBetInfo = custodyBetResult.getTrusteeshipBetInfo();
        for (ItemBetInfo betInfo : trusteeshipBetInfo) {
            HashMap<Integer, Integer> betCountMap = betInfo.getBetCountMap();
            for (Integer betValue : betCountMap.keySet()) {
                Integer count = betCountMap.get(betValue);
                if (count == null) {
                    continue;
                }
                int chipIndex = chipIndexes.get(betValue);
                for (int i = 0; i < count; i++) {
                    if (betState == 1) {
                        gameView.onAppCallbackSelfBetResult(optionNames.get(betInfo.getBetOption()), chipIndex, true);
                    }
                    gameView.onAppCallbackUpdateMyBetValue(optionNames.get(betInfo.getBetOption()),
                            CommonUtils.formatInt(betInfo.getBetCount()));
                }
            }
        }
        updateBalance();
    }

    /**
     * False until the init data has arrived.
     */
    private boolean isSpreader() {
        return initData != null && initData.isSpreader();
    }

}

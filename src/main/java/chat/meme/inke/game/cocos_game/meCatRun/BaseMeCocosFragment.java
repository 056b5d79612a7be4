/*
 * Hosts a Cocos game in a WebView and carries JSON messages both ways through MeCatRunJSBridge.
 * Native-to-game messages go out through callJs, as {"function","param"} objects, or through
 * callJsCallback, which calls back a function the game named. Game-to-native messages arrive in
 * jsCallAndroid, which dispatches on rsp.method. onCreate reads the launch arguments into
 * gameModel and the voice settings, onViewCreated attaches the bridge and registers for EventBus,
 * and onPageLoaded posts initGame 500 ms after each page load. Once the game reports a rival,
 * handleMatchGame may start requestTokenAndJoin and joinRtcChannel for voice, and later setVoice
 * messages switch the mute state or rejoin the channel. Recharge requests keep a pending callback
 * that sendBalance answers once, and onDestroyView undoes the registrations and leaves the
 * channel.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;
import app.model.GameEventHolder;
import app.model.GameMessageHolder;
import app.model.ImMessageHolder;
import app.model.IntStringPair;
import model.AutoOpenGameEvent;
import app.model.LongFlagsHolder;
import app.pip.util.BackgroundDetectHelper;
import app.pip.util.PipManager;
import app.pip.util.PipSessionState;
import app.room.operate.RoomBottomOperateManager;
import app.rtc.JoinParams;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;
import app.user.info.ImMessageWrapper;
import app.value.LongValue;
import dialog2.DialogDismissHelper;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.cocos_game.GameBackPressHandler;
import chat.meme.inke.game.cocos_game.GamePermissionHelper;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.home.CocosMeCatGamingData;
import chat.meme.inke.game.in_room.InRoomGameFragment;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.game.payment.GameCoinFragment;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.HomeGameCallbackUtils;
import chat.meme.inke.home.game.HomeGamePresenter;
import chat.meme.inke.home.game.IHomeGamePresenter;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.bean.NewHomeGameInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.recharge.GameLargeRechargeDialog;
import chat.meme.inke.operate_activity.recharge.GameLargeRechargeLinkData;
import chat.meme.inke.operate_activity.recharge.GameLargeResultDialog;
import chat.meme.inke.operate_activity.recharge.GameSmallRechargeDialog;
import chat.meme.inke.operate_activity.recharge.GameSmallRechargeLinkData;
import chat.meme.inke.operate_activity.recharge.OnDialogDismissListener;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.responsep.HostInfo;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import app.user.info.GameAttachment;

import callback.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

/**
 * Subclasses customise behaviour through the empty hooks onCloseGame, handleJsMessage,
 * onPlayGameRsp and addRoomParams, and through usesWebViewCache and allowsBackPress, which both
 * return true here. The class is also the bridge's receiver, the background listener and the game
 * download listener, so all of those callbacks land on this one instance.
 */
public class BaseMeCocosFragment extends BaseCocosGameWeb<MeCatRunJSBridge>
        implements MeCatRunJSBridge.CatRunJSBridge, GameBackPressHandler,
        BackgroundDetectManager.OnBackgroundListener, HomeGameDownloadListener {

    /**
     * Request code for the RECORD_AUDIO request built in handleSetVoice; results come back through
     * onPermissionsResult, which hands them to GamePermissionHelper.
     */
    protected static final int REQUEST_CODE_AUDIO_PERM = 1001;
    /**
     * Top-level key of the ControlConfigManager payload that readSdkFlag reads to choose between
     * the audio and video RTC engines.
     */
    protected static final String KEY_API_ROOT_SDK_FLAG = "SDK";

    /**
     * Published into GlobalBizMgr slot 2 with isGaming true in onCreate, then written again with
     * isGaming false in onDestroyView, so the slot reflects whether this game view is live.
     */
    protected CocosMeCatGamingData gamingData;
    MeCatPresenter presenter;
    protected ImGameMessageModel gameModel;
    protected ImMessageWrapper pendingWrapper;
    protected int gameType;
    protected int pos;
    protected String shareUrl;
    protected String shareImage;
    protected String gameId;
    IHomeGamePresenter homeGamePresenter;
    protected long oppUid;
    protected long channelUid;
    private LegacyPermissionRequest permissionRequest;
    /**
     * Function names written into the "function" field of outgoing messages, or compared with
     * rsp.method for incoming ones; they are protected and non-final, so a subclass may assign
     * other names.
     */
    protected String initGameMethod = "initGame";
    protected String setVoiceMethod = "setVoice";
    protected String getRivalMethod = "getRival";
    protected String exitGameMethod = "exitGame";
    protected String exitGameNoPlayMethod = "exitGameNoPlay";
    protected String loginMethod = "login";
    protected String playOtherGameMethod = "playOtherGame";
    protected String cancelPlayOtherGameMethod ="cancelPlayOtherGame";
    protected String exitRoomMethod = "exitRoom";
    protected String shareMethod = "share";
    protected String enterBackgroundMethod = "enterBackground";
    protected String enterForegroundMethod = "enterForeground";
    protected String sensitiveMethod = "sensitive";
    protected String playGameMethod = "playGame";
    protected String showUserDetailMethod = "showUserDetail";
    protected String closeUserDetailMethod = "closeUserDetail";
    protected String soundMethod = "sound";
    protected String gameInitFinishMethod = "gameInitFinish";
    protected String openGameMethod = "openGame";

    /**
     * These package-private method names are matched only in the second half of jsCallAndroid,
     * after the early-return cases.
     */
    String getUserInfoMethod = "getUserInfo";
    String focusUserMethod = "focusUser";
    String goRechargeMethod = "goRecharge";
    String goExchargeMethod = "goExcharge";
    String shakeMethod = "shake";
    String focusMethod = "focus";

    /**
     * Compared with the double status values that arrive from the game; Java widens the int, so a
     * status of 1.0 equals voiceOn.
     */
    protected int voiceOn = 1;
    protected int voiceOff = 0;
    /**
     * Starts true; onBackground and onForeground flip it so that each transition reaches the game
     * once, even if the detector reports the same state twice.
     */
    boolean foreground = true;

    /**
     * Set when getRival reports a uid different from the oppUid given at launch; handleExitGame
     * uses it to decide whether to open a chat with the rival.
     */
    protected boolean uidChanged = false;
    protected boolean fromChat = false;
    protected boolean useSysInput = false;
    protected boolean voiceEnabled = false;
    /**
     * Set to true when setVoice arrives with roomStatus 0 and the channel is left; while it is
     * true, later setVoice messages rejoin the channel with rtcToken instead of only switching the
     * client role.
     */
    protected volatile boolean rtcStopped = false;
    protected boolean gameInitFinished = false;
    protected boolean backPressAllowed = false;
    /**
     * -1 means no setVoice has been applied yet; joinRtcChannel mutes the local mic unless
     * lastVoiceStatus equals voiceOn, so a join that happens before any setVoice starts muted.
     */
    protected double lastVoiceStatus = -1;
    protected double lastRoomStatus = -1;
    /**
     * Posted by onPageLoaded; onDestroyView removes it only while pageLoaded is still false, which
     * means it has not run yet.
     */
    private Runnable startGameRunnable;
    private boolean pageLoaded;
    private IRtc rtcEngine;

    /**
     * Holds the listener most recently registered by registerRtcListener, so it can be
     * unregistered before a rejoin and again in onDestroyView.
     */
    private IRtc.RtcEngineListener rtcListener;
    /**
     * 是否正在加入频道
     */
    private volatile boolean channelJoining;
    /**
     * Created in onCreate only when voiceEnabled is true, otherwise lazily by requestTokenAndJoin;
     * the RTC listener's onRequestToken also depends on it.
     */
    protected TokenPresenter tokenPresenter;
    /**
     * -1 means no follow request is pending; focusUser sets the action and callback, and
     * onFollowedChanged answers with result 1 or 0 according to followAct.
     */
    int followAct = -1;
    String followCallback = "";
    /**
     * Pending recharge state: goRecharge fills balanceCallback and goExcharge fills coinCallback,
     * each together with awaitingRecharge, and sendBalance consumes them.
     */
    boolean awaitingRecharge = false;
    String balanceCallback = "";
    String coinCallback = "";
    /**
     * Null until onViewCreated; while it is null, callJs and callJsCallback send nothing.
     */
    protected MeCatRunJSBridge bridge;

    /**
     * Callback of the last setVoice that changed state. The permission-grant callback answers
     * through this field because it fires after handleSetVoice has returned.
     */
    protected String voiceCallback;
    /**
     * 0 selects the audio engine and asks for an audio token (the second argument of
     * requestNewToken); any other value selects the video engine. readSdkFlag refreshes it before
     * each token request.
     */
    protected int sdkFlag;
    /**
     * Copied from the game model; when usesWebViewCache is true, a value of 1 turns voiceEnabled
     * on.
     */
    protected int voice = 0;
    protected String rtcToken;

    /**
     * Text typed in GameInputDialog. It survives between dialog openings, because showInputDialog
     * seeds each new dialog with it, and it is cleared only after a send with changeMode.
     */
    private String inputText;
    /**
     * Captured in onViewCreated, before the input dialog can change it, and restored 100 ms after
     * the dialog closes.
     */
    private int originalSoftInputMode;
    private GameInputDialog gameInputDialog;
    private Runnable focusRunnable;

    protected MeCatUserInfoDialog userInfoDialog;
    /**
     * Empty or null means no download is awaited. The first openGame of a game that is not
     * installed fills it and registers the listener, and downloadSuccess acts only on this id.
     */
    private String downloadingGameId;
    /**
     * Set when a recharge event is handled and cleared on dismissal or on an exception, so that
     * events arriving while a dialog flow is open are dropped.
     */
    private boolean rechargeDialogShowing = false;
    private GameSmallRechargeDialog smallRechargeDialog;
    private GameLargeRechargeDialog largeRechargeDialog;
    private GameLargeResultDialog largeResultDialog;

    /**
     * Runs only for gameType 5. It fills gameModel from the exit payload with status 7 and the end
     * time, then saves the result as a local chat message to the rival. The params are expected to
     * hold isWin as a Boolean, win as a Double and recordScore as a String. For example,
     * {"isWin":true,"win":2,"recordScore":"3"} gives win 2.0, while a payload with no "win" key
     * stores -1 instead.
     */
    private void recordGameResult(MeCatRunJSRsp rsp, long rivalId) {
        if (gameType != 5) {
            return;
        }

        gameModel.gameType = gameType;
        gameModel.status = 7;
        gameModel.endTime = DateUtils2.getUtcTimeMillis();
        gameModel.recordScore = (String) rsp.params.get("recordScore");
        gameModel.oppUid = rivalId;
        if (rsp.params.containsKey("isWin")) {
            gameModel.isWin = (Boolean) rsp.params.get("isWin");
        }
        if (rsp.params.containsKey("win")) {
            gameModel.win = (double) rsp.params.get("win");
        } else {
            gameModel.win = -1;
        }

        sendGameResultMessage(rivalId);
    }

    /**
     * Passes inputText through the sensitive-word filter and calls the game back with
     * {"string":text,"send":1 or 0}. changeMode is true when the user finishes typing: the message
     * carries send 1 and the draft is cleared. When the dialog closes it is false: the message
     * carries send 0 and the draft is kept. Nothing is sent when the filtered text or the callback
     * is empty.
     */
    private void sendInputToGame(String callback, boolean changeMode) {
        String text = SensiWordManager.getInstance().filterSensiWord(inputText);
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(callback)) {
            Map<String, Object> param = new HashMap<>();
            param.put("string", text);
            param.put("send", changeMode ? 1 : 0);
            callJsCallback(JsonUtils.toJson(param), callback);
            if (changeMode) {
                inputText = "";
            }
        }
    }

    /**
     * Switches the window to SOFT_INPUT_ADJUST_NOTHING so the keyboard does not resize the game's
     * WebView; restoreInputState puts the original mode back after the dialog closes. Each call
     * creates a new dialog that starts with the current draft.
     */
    private void showInputDialog(String callback) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        gameInputDialog = new GameInputDialog();
        gameInputDialog.setText(inputText);
        // The visibility change goes to restoreInputState, which acts only when the dialog closes.
        gameInputDialog.setVisibleChangeListener(state -> restoreInputState(callback, state));
        gameInputDialog.setTextChangeListener(new GameInputDialog.OnTextChangeListener() {
            @Override
            public void onTextDone(String text) {
                inputText = text;
                sendInputToGame(callback, true);
            }

            @Override
            public void onTextChanged(String text) {
                inputText = text;
            }
        });
        gameInputDialog.show(getChildFragmentManager(), "fake_input");
    }

    /**
     * Answers a pending recharge once: nothing is sent unless awaitingRecharge is true and the
     * callback is non-empty. The key depends on which stored callback matches: "banlance" for
     * balanceCallback and "coin" for coinCallback; that callback is then cleared. If neither
     * matches, an empty object is sent. For example, goRecharge with callback "cbA" followed by
     * sendBalance(500, "cbA") runs cbA('{"banlance":500}') and clears awaitingRecharge, so a later
     * coin notification is ignored.
     */
    private void sendBalance(long value, String callback) {
        if (awaitingRecharge && !TextUtils.isEmpty(callback)) {
            Map<String, Object> param = new HashMap<>();
            if (TextUtils.equals(callback, balanceCallback)) {
                param.put("banlance", value);
                balanceCallback = "";
            } else if (TextUtils.equals(callback, coinCallback)) {
                param.put("coin", value);
                coinCallback = "";
            }
            callJsCallback(JsonUtils.toJson(param), callback);
            awaitingRecharge = false;
        }
    }

    /**
     * Reads the "SDK" payload and looks up the entry under the string form of 9999. Numbers in the
     * payload are expected as Double, so 1.0 gives 1, which selects the video engine. A missing
     * payload, a missing entry or a value that is not a Double gives 0.
     */
    private int readSdkFlag() {
        Map<String, Object> root = ControlConfigManager.getInstance().getPayload(KEY_API_ROOT_SDK_FLAG);
        if (root == null) {
            return 0;
        }

        Object value = root.get(String.valueOf(9999));
        if (value instanceof Double) {
            return ((Double) value).intValue();
        }

        return 0;
    }

    /**
     * Mutes the local stream only when the status equals voiceOff (0). Any other value unmutes and
     * sets the client role with true; for example, 1.0 unmutes. Does nothing without an engine.
     */
    private void updateMuteState(double voiceStatus, IRtc rtcEngine) {
        if (rtcEngine == null) {
            return;
        }
        boolean mute = voiceStatus == voiceOff;
        rtcEngine.muteLocalAudioStream(mute, true);
        if (!mute) {
            rtcEngine.setClientRole(true);
        }
    }

    /**
     * Adds requestHost and requestPort from the web API host. initGame passes the outer message,
     * so these keys sit beside "function" there, while handleLogin passes its param map. A missing
     * config or host, or any exception, leaves the map unchanged.
     */
    private void addLegacyHostInfo(Map<String, Object> payload) {
        try {
            SystemConfig cfg = SettingsHandler.getSystemConfig();
            if (cfg == null) {
                return;
            }
            HostInfo info = cfg.getWebAPI();
            if (info == null) {
                return;
            }
            payload.put("requestHost", info.getHost());
            payload.put("requestPort", info.getPort());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches the filtered activity list for an entry whose parsed extension has the same gameId
     * as the requested game. On the first match it runs onCloseGame and then, 500 ms later on the
     * task executor, posts an AutoOpenGameEvent for that entry, and returns true. It returns false
     * for null or empty input, for an empty filtered list, or when no entry matches; entries
     * without an extension or with one that does not parse are skipped.
     */
    private boolean tryOpenMatchedRoom(
            ImGameMessageModel game,
            ArrayList<LiveRoomActBean> rooms) {

        if (game == null || rooms == null || rooms.isEmpty()) {
            return false;
        }

        List<LiveRoomActBean> filtered =
                RoomBottomOperateManager.getInstance().filterActivities(rooms);

        if (filtered == null || filtered.isEmpty()) {
            return false;
        }

        for (LiveRoomActBean item : filtered) {

            if (TextUtils.isEmpty(item.extension)) {
                continue;
            }

            ExtensionInfo info = parseExtension(item);

            if (info == null) {
                continue;
            }

            if (TextUtils.equals(info.getGameId(), game.gameId)) {

                onCloseGame();

                StreamingApplication.getInstance2().getTaskManager().getExecutor()
                        .postDelayed(() -> postLiveRoomEvent(item), 500);

                return true;
            }
        }

        return false;
    }

    /**
     * Empty hook, called by tryOpenMatchedRoom just before the room event is scheduled; override
     * it to close the game UI.
     */
    public void onCloseGame() {

    }

    /**
     * Posts the entry's activity code together with the entry itself, so subscribers can open the
     * matching room activity.
     */
    private static void postLiveRoomEvent(LiveRoomActBean bean) {
        LiveRoomJumpType type = bean.activityCode();
        EventBus.getDefault().post(new AutoOpenGameEvent(type, bean));
    }

    /**
     * Parses the extension only for the three game jump types and copies the entry's url into it;
     * other types give null. A parse failure, or a null result that makes setGameUrl throw, is
     * caught and also gives null.
     */
    private ExtensionInfo parseExtension(LiveRoomActBean bean) {
        try {
            LiveRoomJumpType type = bean.activityCode();
            if (type == LiveRoomJumpType.ROOM_MEME_GAME || type == LiveRoomJumpType.ROOM_GAME_PREFIX || type == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX) {
                ExtensionInfo info = JsonUtils.fromJsonString(bean.extension, ExtensionInfo.class);
                info.setGameUrl(bean.url);
                return info;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the arguments for the web game container: the bridge class, the bridge name and the
     * url. customBundle is copied last, so any of its keys named JSBridgeClass, JSBridgeName or
     * web_url replace the values set here.
     */
    public static Bundle buildGameBundle(String gameUrl,
                                         String jsBridgeClass,
                                         String jsBridgeName,
                                         Bundle customBundle) {
        Bundle bundle = new Bundle();
        bundle.putString("JSBridgeClass", jsBridgeClass);
        bundle.putString("JSBridgeName", jsBridgeName);
        bundle.putString("web_url", gameUrl);
        bundle.putAll(customBundle);
        return bundle;
    }

    private void showInputFromRsp(MeCatRunJSRsp rsp) {
        showInputDialog(rsp.callback);
    }

    /**
     * Acts only when the dialog closes and the view still exists. After 100 ms it restores the
     * saved soft-input mode and, if a draft remains, sends it with send 0 so the game shows the
     * unfinished text. The task checks for a missing activity because the fragment may be gone by
     * then.
     */
    private void restoreInputState(String callback, boolean open) {
        if (!open && getView() != null) {
            focusRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
                    if (!TextUtils.isEmpty(inputText)) {
                        sendInputToGame(callback, false);
                    }
                }
            };
            getView().postDelayed(focusRunnable, 100);
        }
    }

    /**
     * Starts the game named by params.gameId. The GameInfoBean is copied into an
     * ImGameMessageModel by a JSON round trip, so only fields with matching names carry over, and
     * initVoice then replaces shareUrl, gameId and voice. If the game is installed, it leaves the
     * current RTC channel and launches on the task executor. If a download is already running, it
     * only shows a toast. Otherwise it shows a toast, marks the game as downloading and starts the
     * download. It returns early when gameId is missing or the game is unknown.
     */
    private void handleOpenGame(MeCatRunJSRsp rsp) {
        if (rsp.params == null || !rsp.params.containsKey("gameId")) {
            return;
        }

        String gameId = (String) rsp.params.get("gameId");

        GameInfoBean info =
                HomeGameDownloadManager.getInstance().findGameById(gameId);

        if (info == null) {
            return;
        }

        ImGameMessageModel model =
                JsonUtils.fromJsonString(JsonUtils.toJson(info), ImGameMessageModel.class);

        initVoice(model);

        String url =
                HomeGameDownloadManager.getInstance().getGameUrl(gameId, info.version);

        if (HomeGameDownloadManager.getInstance().isGameInstalled(info.version, gameId)) {

            resetRtcSession();

            StreamingApplication.getInstance2()
                    .getTaskManager()
                    .getExecutor()
                    .execute(() -> launchGame(model, url));

        } else if (HomeGameDownloadManager.getInstance()
                .isDownloading(info.version, gameId)) {

            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();

        } else {

            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();

            // Only the first awaited game registers the listener. A second openGame made while
            // that download is pending starts its own download, but downloadSuccess ignores it
            // because the ids differ.
            if (TextUtils.isEmpty(downloadingGameId)) {
                downloadingGameId = gameId;
                HomeGameDownloadManager.getInstance()
                        .addDownloadListener(this);
            }

            String key =
                    HomeGameDownloadManager.getInstance()
                            .buildGameKey(info.version, gameId);

            HomeGameDownloadManager.getInstance()
                    .markDownloading(info.version, gameId);

            HomeGameDownloadManager.getInstance()
                    .downloadGame(key, gameId, info.zipUrl, info.version);
        }
    }
    /**
     * Empty hook that receives every message jsCallAndroid does not handle itself, including
     * gameInitFinish.
     */
    protected void handleJsMessage(MeCatRunJSRsp rsp) {
    }

    /**
     * Empty hook that receives the raw JSON of a playGame message.
     */
    protected void onPlayGameRsp(String json) {
    }

    /**
     * Inside InRoomGameFragment, the game is not loaded here: the method looks for a matching room
     * among the coin games first, then among the self games, and gives up if the bottom-operate
     * data is missing. Elsewhere, the outcome depends on whether the new game's direction matches
     * the current one.
     */
    private void launchGame(ImGameMessageModel model, String url) {

        if (this instanceof InRoomGameFragment) {

            BottomOperateResponse data =
                    HomeGameDownloadManager.getInstance().getBottomOperate();

            if (data == null) {
                return;
            }

            if (tryOpenMatchedRoom(model, data.getCoinGame())) {
                return;
            }

            tryOpenMatchedRoom(model, data.getSelfGame());

            return;
        }

        // A change of orientation needs a new activity. Direction 0 opens a landscape wrapper and
        // any other value a portrait one, each holding MeCatRunFragment with the bridge named
        // "AppService", and the current activity is then finished. For example, a current
        // direction of 1 and a new direction of 0 start the landscape wrapper.
        if (gameModel.direction != model.direction) {

            Bundle base = new Bundle();
            base.putString("gameInfo", model.toString());
            base.putBoolean("isFromChat", false);
            base.putBoolean("isFullScreen", true);

            Bundle bundle = buildGameBundle(
                    url,
                    MeCatRunJSBridge.class.getName(),
                    "AppService",
                    base
            );

            if (model.direction == 0) {
                IntentUtil.startLandscapeWrapper(
                        StreamingApplication.getInstance2(),
                        MeCatRunFragment.class.getName(),
                        bundle,
                        true
                );
            } else {
                IntentUtil.startPortraitGame(
                        StreamingApplication.getInstance2(),
                        MeCatRunFragment.class.getName(),
                        bundle,
                        true
                );
            }

            if (getActivity() != null) {
                getActivity().finish();
            }

        } else {

            // With the same orientation, the page is reloaded in place. gameModel is replaced
            // before loadUrl so that the initGame triggered by onPageLoaded sends the new game's
            // extensions and version.
            gameModel = model;
            webView.loadUrl(url);
        }
    }

    /**
     * Acts only when the completed game is the one handleOpenGame is waiting for. It resets oppUid
     * to 0 so the new game starts without a rival, clears the awaited id, leaves the RTC channel,
     * launches the game and unregisters the listener. An unknown game key returns early and leaves
     * the listener registered.
     */
    @Override
    public void downloadSuccess(String gameKey, int index, boolean isFirst) {

        GameInfoBean info =
                HomeGameDownloadManager.getInstance().findGameById(gameKey);

        if (info == null) {
            return;
        }

        if (!TextUtils.equals(downloadingGameId, gameKey)) {
            return;
        }

        ImGameMessageModel model =
                JsonUtils.fromJsonString(JsonUtils.toJson(info), ImGameMessageModel.class);

        initVoice(model);

        oppUid = 0;
        downloadingGameId = "";

        resetRtcSession();

        String url =
                HomeGameDownloadManager.getInstance().getGameUrl(gameKey, info.version);

        launchGame(model, url);

        HomeGameDownloadManager.getInstance()
                .removeDownloadListener(this);
    }
    /**
     * With no params, the share uses the app name as title and empty content; otherwise the title
     * and content come from params. shareUrl already carries the common parameters added in
     * initVoice. ShareActivity receives the bean as its toString form, with FLAG_ACTIVITY_NEW_TASK
     * set.
     */
    protected void shareGame(MeCatRunJSRsp rsp) {
        WebShareBean shareBean = new WebShareBean();
        if (rsp.params == null || rsp.params.isEmpty()) {
            shareBean.wxshare = new WebShareBean.WxShareInfo(shareUrl, getString(R.string.app_name), "", shareImage);
        } else {
            shareBean.wxshare = new WebShareBean.WxShareInfo(shareUrl, (String) rsp.params.get("title"),
                    (String) rsp.params.get("content"), shareImage);
        }
        shareBean.url = shareUrl;
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", shareBean.toString());
        getActivity().startActivity(intent);
    }

    /**
     * The channel name is the decimal string of the channel number; for example, 2000 becomes
     * "2000". If an engine is current, the method leaves that channel first and replaces the
     * listener. Otherwise it takes the audio engine when sdkFlag is 0 (the video engine
     * otherwise), sets microphone volume 100 and engine type 1, makes the engine current,
     * registers the listener and only then calls init. Finally it marks a join in progress, joins
     * with the user's uid and the token, and mutes unless the last setVoice was on.
     */
    protected void joinRtcChannel(long chanel, String token) {
        String channel = String.valueOf(chanel);
        rtcEngine = RtcManager.getInstance().getCurrentEngine();
        if (rtcEngine != null) {
            rtcEngine.leaveChannel(channel);
            if (rtcListener != null) {
                rtcEngine.unRegisterEngineListener(rtcListener);
            }
            registerRtcListener(chanel, rtcEngine);
        } else {
            if (sdkFlag == 0) {
                rtcEngine = RtcManager.getInstance().getAudioEngine();
            } else {
                rtcEngine = RtcManager.getInstance().getVideoEngine();
            }
            rtcEngine.setMicrophoneSignalVolume(100);
            rtcEngine.setEngineType(1);
            RtcManager.getInstance().setCurrentEngine(rtcEngine);
            registerRtcListener(chanel, rtcEngine);
            rtcEngine.init(getActivity().getApplicationContext());
        }
        channelJoining = true;
        rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), channel, token, true, null));
        if (lastVoiceStatus != voiceOn) {
            rtcEngine.muteLocalAudioStream(true, false);
        }
    }

    /**
     * Only onRequestToken does work here: it asks for a fresh token for the same channel and
     * renews it on whichever engine is current at that moment, storing it in rtcToken for later
     * rejoins in handleSetVoice. Every other callback is forwarded to RtcEngineListenerStubs. The
     * rtcListener field is overwritten here, so callers unregister the previous listener first, as
     * joinRtcChannel does for an existing engine.
     */
    private void registerRtcListener(long chanel, IRtc currentEngine) {
        rtcListener = new IRtc.RtcEngineListener() {

            @Override
            public void onRequestToken() {
                tokenPresenter.requestNewToken(true, sdkFlag == 0, chanel, new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String token) {
                        rtcToken = token;
                        if (RtcManager.getInstance().getCurrentEngine() != null) {
                            RtcManager.getInstance().getCurrentEngine().renewToken(token);
                        }
                    }
                });
            }

            @Override
            public void onAudioVolumeIndication(List speakers) {
                RtcEngineListenerStubs.onAudioVolumeIndication(this, speakers);
            }

            @Override
            public void onFirstRemoteVideoDecoded(String uid, String channelId, int width, int height) {
                RtcEngineListenerStubs.onFirstRemoteVideoDecoded(this, uid, channelId, width, height);
            }

            @Override
            public void onJoinChannelExSuccess(String channelId, int uid) {
                RtcEngineListenerStubs.onJoinChannelExSuccess(this, channelId, uid);
            }

            @Override
            public void onJoinChannelSuccess(String channelId, int uid) {
                RtcEngineListenerStubs.onJoinChannelSuccess(this, channelId, uid);
            }

            @Override
            public void onLeaveChannel() {
                RtcEngineListenerStubs.onLeaveChannel(this);
            }

            @Override
            public void onRequestToken(String channelId, String userId) {
                RtcEngineListenerStubs.onRequestToken(this, channelId, userId);
            }

            @Override
            public void onRtcTransformState(double state, double reason) {
                RtcEngineListenerStubs.onRtcTransformState(this, state, reason);
            }

            @Override
            public void onStreamMessage(int uid, long streamId, byte[] data) {
                RtcEngineListenerStubs.onStreamMessage(this, uid, streamId, data);
            }

            @Override
            public void onStreamPlayerStop(long streamId, long reason) {
                RtcEngineListenerStubs.onStreamPlayerStop(this, streamId, reason);
            }

            @Override
            public void onUserJoined(int uid) {
                RtcEngineListenerStubs.onUserJoined(this, uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                RtcEngineListenerStubs.onUserMuteVideo(this, uid, muted);
            }

            @Override
            public void onUserOffline(int uid, String reason) {
                RtcEngineListenerStubs.onUserOffline(this, uid, reason);
            }

            @Override
            public void onVideoSizeChanged(String uid, boolean local, long streamId, int width, int height, int rotation) {
                RtcEngineListenerStubs.onVideoSizeChanged(this, uid, local, streamId, width, height, rotation);
            }
        };
        currentEngine.registerEngineListener(rtcListener);
    }

    /**
     * Leaves the channel on the engine this fragment joined but keeps channelUid and oppUid,
     * unlike resetRtcSession.
     */
    protected void leaveRtcChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel(String.valueOf(channelUid));
        }
    }

    /**
     * Uses RtcManager's current engine instead of the field, then zeroes channelUid and oppUid so
     * that the next game starts without a rival or a channel.
     */
    protected void resetRtcSession() {
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        if (engine != null) {
            engine.leaveChannel(String.valueOf(channelUid));
        }
        channelUid = 0;
        oppUid = 0;
    }

    /**
     * Returning false stops initVoice from changing voiceEnabled and makes jsCallAndroid pass
     * setVoice and exitRoom to handleJsMessage instead of handling them.
     */
    protected boolean usesWebViewCache() {
        return true;
    }

    /**
     * Takes gameType from the model only when it is still 0, so a type passed in the arguments
     * wins. gameInitFinished is reset for the game being loaded. voiceEnabled is written only from
     * a non-null model, so a null model leaves the previous value and is logged instead.
     */
    private void initVoice(ImGameMessageModel model) {
        if (gameType == 0 && model != null) {
            gameType = model.gameType;
        }
        gameInitFinished = false;
        if (model != null) {
            shareUrl = UrlParamUtils.appendCommonParams(model.shareUrl);
            shareImage = model.shareImage;
            gameId = model.gameId;
            voice = model.voice;
            if (usesWebViewCache()) {
                voiceEnabled = (voice == 1);
            }
        } else {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "initVoice")
                    .addDetailInfo("flow-msg", "game info is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
        }
    }

    protected boolean hasRecordPermission() {
        return LegacyPermissionRequest.create().hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Wraps the serialized gameModel in a GameAttachment of type 6 and builds a P2P custom message
     * addressed to the rival, with unread counting disabled and its status set to success. It is
     * saved through saveMessageToLocalEx with false as the second argument and announced through
     * an ImMessageHolder event; this method makes no send call.
     */
    protected void sendGameResultMessage(long rivalId) {
        GameAttachment bm = new GameAttachment(gameModel.toString(), 6);
        IMMessage msg = MessageBuilder.createCustomMessage(String.valueOf(rivalId), SessionTypeEnum.P2P,
                "", bm);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, false,
                System.currentTimeMillis());
        EventBus.getDefault().post(new ImMessageHolder(msg));
    }

    /**
     * Empty hook, called by initGame and handleLogin after their standard keys are filled, so an
     * override can add keys or overwrite existing ones.
     */
    protected void addRoomParams(HashMap<String, Object> jsonMessage) {
    }

    /**
     * Publishes the gaming flag first, then reads gameInfo (JSON), oppUid, pos, isFromChat and
     * game_type from the arguments. A missing gameInfo leaves gameModel null, which initVoice
     * logs. The token presenter is created here only when voice is enabled; otherwise
     * requestTokenAndJoin creates it later. The page view is reported after initVoice has set
     * gameId, and game data returned by the presenter goes to HomeGameDownloadManager, which
     * handleOpenGame reads.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gamingData = new CocosMeCatGamingData();
        presenter = new MeCatPresenter(getLifecycle());
        gamingData.isGaming = true;
        GlobalBizMgr.getInstance().put(2, gamingData);
        Bundle args = getArguments();
        if (args != null) {
            String gameInfo = args.getString("gameInfo");
            oppUid = args.getLong("oppUid");
            pos = args.getInt("pos");
            fromChat = args.getBoolean("isFromChat");
            gameType = args.getInt("game_type");
            if (!TextUtils.isEmpty(gameInfo)) {
                gameModel = JsonUtils.fromJsonString(gameInfo, ImGameMessageModel.class);
            }
            initVoice(gameModel);
        }
        if (voiceEnabled) {
            tokenPresenter = new TokenPresenter(getLifecycle());
        } else {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "initVoice")
                    .addDetailInfo("flow-msg", voiceEnabled)
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
        }
        BackgroundDetectManager.getInstance().addListener(this);
        homeGamePresenter = new HomeGamePresenter(getLifecycle());
        homeGamePresenter.doReportPv(gameId, pos);
        homeGamePresenter.setOnViewCallBack(new IHomeGamePresenter.OnViewCallBack() {
            @Override
            public void onCallBackGameInfo(NewHomeGameInfo info) {
                HomeGameDownloadManager.getInstance().setGameInfo(info);
            }

            @Override
            public void onFailCallBack() {
                HomeGameCallbackUtils.notifyFail(this);
            }
        });
    }

    /**
     * Undoes onCreate and onViewCreated. It cancels the delayed initGame if it has not run and
     * cancels any pending balance refresh. It clears the gaming flag, removes the background and
     * download listeners, leaves the channel, unregisters the RTC listener and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!pageLoaded) {
            StreamingApplication.getInstance2().getTaskManager().getExecutor().removeCallbacks(startGameRunnable);
        }
        StreamingApplication.getInstance2().getTaskManager().getExecutor().removeCallbacks(userInfoRefresher);
        gamingData.isGaming = false;
        BackgroundDetectManager.getInstance().removeListener(this);
        GlobalBizMgr.getInstance().put(2, gamingData);
        leaveRtcChannel();
        if (rtcEngine != null && rtcListener != null) {
            rtcEngine.unRegisterEngineListener(rtcListener);
        }
        HomeGameDownloadManager.getInstance().removeDownloadListener(this);
        downloadingGameId = "";
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every page load, including the in-place reload in launchGame, creates a new runnable that
     * calls initGame with the current oppUid 500 ms later; the field keeps only the latest one,
     * which onDestroyView can cancel.
     */
    @Override
    protected void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        startGameRunnable = new Runnable() {
            @Override
            public void run() {
                pageLoaded = true;
                initGame(oppUid);
            }
        };
        StreamingApplication.getInstance2().getTaskManager().getExecutor().postDelayed(startGameRunnable, 500);
    }

    /**
     * Wraps the JSON as app_call_func('<json>'); and runs it through the bridge, ignoring the
     * result.
     */
    protected void callJs(String func) {
        if (bridge != null) {
            String jsCode = String.format("app_call_func('%s');", func);
            bridge.executeJS(jsCode, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * Uses the callback text itself as the JavaScript function name. For example, callback "cb1"
     * with {"status":1} runs cb1('{"status":1}');. An empty callback or a missing bridge sends
     * nothing.
     */
    protected void callJsCallback(String func, String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        if (bridge != null) {
            String jsCode = String.format(callback + "('%s');", func);
            bridge.executeJS(jsCode, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * Sends initGame with the user's uid as sid, the opponent as rid, the web game host and port,
     * and a token formed as "uid;sessionToken". Without a system config or host info it only logs
     * and the game receives nothing.
     */
    protected void initGame(long oppUid) {
        SystemConfig config = SettingsHandler.getSystemConfig();
        if (config == null) {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "initGame")
                    .addDetailInfo("flow-msg", "config is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
            return;
        }
        long uid = UserManager.getUid();
        HostInfo hostInfo = config.getWebGameHost();
        if (hostInfo == null) {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "initGame")
                    .addDetailInfo("flow-msg", "host info is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("sid", uid);
        param.put("rid", oppUid);
        param.put("host", hostInfo.getHost());
        param.put("port", hostInfo.getPort());

        param.put("token", uid + ";" + UserManager.getSessionToken());
        String token = "";
        if (gameModel != null && !TextUtils.isEmpty(gameModel.target) && gameModel.target.contains("token=")) {
            String[] strings = gameModel.target.split("token=");
            if (strings.length > 1) {
                if (strings[1].contains("&")) {
                    String[] strings1 = strings[1].split("&");
                    if (strings1.length > 0) {
                        token = strings1[0];
                    }
                }
            }
        }
        Log.d(tag, "initGame: hasToken=" + !TextUtils.isEmpty(token) + " oppUid: " + oppUid);
        param.put("gameId", gameId);
        param.put("voice", voice);
        param.put("extensions", gameModel);
        // The stream id is 0 while picture-in-picture is active; otherwise it is the current RTM
        // room stream.
        param.put("streamId", PipManager.getInstance().isPipActive() ? 0 : RtmRoomManager.getStreamId());
        // role is 1 for guest users and 0 otherwise.
        param.put("role", UserManager.isGuest() ? 1 : 0);
        // mute is 1 when the user is in a live stream (stream id above 0); otherwise the key is
        // left out.
        if (RtmRoomManager.getStreamId()>0) {
            param.put("mute", 1);
        }
        param.put("balance", PersonalInfoHandler.getUserInfo().getBalance());
        if (gameModel != null) {
            param.put("version", gameModel.version);
        }
        if (useSysInput) {
            param.put("sysInput", 1);
        }
        // addRoomParams runs before the wrapper is built, so subclass keys go inside "param", and
        // addLegacyHostInfo then adds its keys at the top level.
        addRoomParams(param);
        Map<String, Object> jsonMessage = new HashMap<>();
        jsonMessage.put("function", initGameMethod);
        jsonMessage.put("param", param);
        addLegacyHostInfo(jsonMessage);
        callJs(JsonUtils.toJson(jsonMessage));
    }

    /**
     * Ignores empty messages and messages that arrive while the activity is missing or finishing.
     * The first group of methods returns after handling. The rest form one if-else chain, and
     * anything it does not match goes to handleJsMessage.
     */
    @Override
    public void jsCallAndroid(String jsonMessage) {
        if (TextUtils.isEmpty(jsonMessage)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        MeCatRunJSRsp rsp = JsonUtils.fromJsonString(jsonMessage, MeCatRunJSRsp.class);
        // No return here, so gameInitFinish also reaches handleJsMessage at the end.
        if (TextUtils.equals(rsp.method, gameInitFinishMethod)) {
            gameInitFinished = true;
        }
        // A getRival with empty params stops here, one with a uid goes to handleMatchGame, and one
        // without a uid continues down to handleJsMessage.
        if (TextUtils.equals(rsp.method, getRivalMethod)) {
            if (rsp.params == null || rsp.params.isEmpty()) {
                return;
            }
            if (rsp.params.get("uid") != null) {
                handleMatchGame(rsp);
                return;
            }
        }
        if (TextUtils.equals(rsp.method, shareMethod)) {
            shareGame(rsp);
            return;
        }
        if (TextUtils.equals(rsp.method, exitGameNoPlayMethod)) {
            closeGameActivity();
            return;
        }
        if (TextUtils.equals(rsp.method, exitGameMethod)) {
            handleExitGame(rsp);
            return;
        }
        if (TextUtils.equals(rsp.method, loginMethod)) {
            handleLogin(rsp);
            return;
        }
        // Replies {"string": filtered text}; there is no reply when params are empty or have no
        // "string" key.
        if (TextUtils.equals(rsp.method, sensitiveMethod)) {
            if (rsp.params != null && !rsp.params.isEmpty()) {
                if (rsp.params.containsKey("string")) {
                    String filtered = SensiWordManager.getInstance().filterSensiWord((String) rsp.params.get("string"));
                    Map<String, Object> param = new HashMap<>();
                    param.put("string", filtered);
                    callJsCallback(JsonUtils.toJson(param), rsp.callback);
                }
            }
            return;
        }
        // Identifies the user to the support SDK and opens the help-center article with the id
        // given here, with the contact button shown; failures are only printed.
        if (TextUtils.equals(rsp.method, "agreement")) {
            try {
                CommonUtils.identifySupportUser();
                ViewArticleActivity.builder(Long.valueOf("4408725638553"))
                        .withContactUsButtonVisible(true)
                        .withEngines(SupportEngine.engine())
                        .show(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (TextUtils.equals(rsp.method, playGameMethod)) {
            onPlayGameRsp(jsonMessage);
            return;
        }
        if (TextUtils.isEmpty(jsonMessage)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Needs a uid that parses to a positive number. photoList is nulled on the returned object
        // before serialization, so the list is not sent to the game.
        if (TextUtils.equals(rsp.method, getUserInfoMethod)) {
            long uid = parseUid(rsp);
            if (uid <= 0) {
                return;
            }
            presenter.getUserInfo2(uid, new MeCatPresenter.OnUserInfoCallBack() {
                @Override
                public void onCallBackUser(UserInfo user) {
                    Map<String, Object> param = new HashMap<>();
                    user.photoList = null;
                    param.put("info", user);
                    callJsCallback(JsonUtils.toJson(param), rsp.callback);
                }
            });
        } else if (TextUtils.equals(rsp.method, focusUserMethod)) {
            long uid = parseUid(rsp);
            if (uid <= 0) {
                return;
            }
            followCallback = "";
            followAct = -1;
            if (rsp.params.containsKey("act")) {
                followAct = Integer.parseInt((String) rsp.params.get("act"));
                followCallback = rsp.callback;
                if (followAct == 1) {
                    FollowParams followParams = new FollowParams(uid);
                    PersonalInfoHandler.followWithListener(followParams, null);
                } else if (followAct == 0) {
                    PersonalInfoHandler.toggleFollow(uid, null, null);
                }
            }
        } else if (TextUtils.equals(rsp.method, goExchargeMethod)) {
            if (getContext() == null) {
                return;
            }
            if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                new ToastUtils(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                return;
            }
            coinCallback = rsp.callback;
            awaitingRecharge = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromGame", true);
            IntentUtil.startWrapperActivity(getActivity(), GameCoinFragment.class.getName(), bundle, "gameCoin");
        } else if (TextUtils.equals(rsp.method, goRechargeMethod)) {
            if (getContext() == null) {
                return;
            }
            if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                new ToastUtils(getContext(), getContext().getString(R.string.tip_cant_leave_live)).show();
                return;
            }
            balanceCallback = rsp.callback;
            awaitingRecharge = true;
            IntentUtil.openAccount(getContext(), false, 0);
        } else if (TextUtils.equals(rsp.method, showUserDetailMethod)) {
            if (rsp.params == null || rsp.params.isEmpty()) {
                return;
            }
            if (rsp.params.containsKey("uid")) {
                String uidString = (String) rsp.params.get("uid");
                try {
                    long uid = Long.valueOf(uidString);
                    showUserInfoDialog(uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(rsp.method, closeUserDetailMethod)) {
            if (userInfoDialog != null) {
                userInfoDialog.dismiss();
                userInfoDialog = null;
            }
        } else if (usesWebViewCache() && TextUtils.equals(rsp.method, setVoiceMethod)) {
            if (rsp.params == null || rsp.params.isEmpty()) {
                KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", "setVoice")
                        .addDetailInfo("flow-msg", rsp.toString())
                        .addDetailInfo("flow-game-id", gameId)
                        .addDetailInfo("opp_uid", oppUid)
                        .send();
                return;
            }
            if (rsp.params.get("status") != null) {
                handleSetVoice(rsp);
            } else {
                KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", "setVoice")
                        .addDetailInfo("flow-msg", rsp.toString())
                        .addDetailInfo("flow-game-id", gameId)
                        .addDetailInfo("opp_uid", oppUid)
                        .send();
            }
        } else if (usesWebViewCache() && TextUtils.equals(rsp.method, exitRoomMethod)) {
            resetRtcSession();
        } else if (TextUtils.equals(rsp.method, shakeMethod)) {
            try {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(340);
            } catch (Exception e) {
                KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", "shake")
                        .addDetailInfo("flow-msg", rsp.toString())
                        .addDetailInfo("flow-game-id", gameId)
                        .send();
            }
        } else if (TextUtils.equals(rsp.method, focusMethod)) {
            StreamingApplication.getInstance2().getTaskManager().getExecutor().execute(() -> showInputFromRsp(rsp));
        } else if (TextUtils.equals(rsp.method, openGameMethod)) {
            handleOpenGame(rsp);
        } else {
            handleJsMessage(rsp);
        }
    }

    /**
     * Returns false until handleMatchGame has run for the first rival report.
     */
    @Override
    public boolean onBackPressed() {
        return backPressAllowed;
    }

    @Override
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return GamePermissionHelper.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Answers the game's login request through its callback with the same fields as initGame, plus
     * gameToken. gameToken is the text after the first "token=" in gameModel.target, up to the
     * next "&" or to the end. For example, "a?x=1&token=abc&y=2" gives "abc", and "a?token=xyz"
     * gives "xyz". Without a config or host it only logs and does not reply.
     */
    protected void handleLogin(MeCatRunJSRsp rsp) {
        SystemConfig config = SettingsHandler.getSystemConfig();
        if (config == null) {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "login")
                    .addDetailInfo("flow-msg", "config is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
            return;
        }
        long uid = UserManager.getUid();
        HostInfo hostInfo = config.getWebGameHost();
        if (hostInfo == null) {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "login")
                    .addDetailInfo("flow-msg", "host info is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
            return;
        }
        String token = "";
        if (!TextUtils.isEmpty(gameModel.target) && gameModel.target.contains("token=")) {
            String[] strings = gameModel.target.split("token=");
            if (strings.length > 1) {
                if (strings[1].contains("&")) {
                    String[] strings1 = strings[1].split("&");
                    if (strings1.length > 0) {
                        token = strings1[0];
                    }
                } else {
                    token = strings[1];
                }
            }
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("sid", uid);
        param.put("rid", oppUid);
        param.put("host", hostInfo.getHost());
        param.put("port", hostInfo.getPort());
        param.put("token", uid + ";" + UserManager.getSessionToken());
        param.put("gameToken", token);
        param.put("gameId", gameId);
        param.put("voice", voice);
        param.put("extensions", gameModel);
        // Unlike initGame, the stream id is sent here without the picture-in-picture check, and
        // the host keys are added inside param.
        param.put("streamId", RtmRoomManager.getStreamId());
        param.put("role", UserManager.isGuest() ? 1 : 0);
        if (RtmRoomManager.getStreamId() > 0) {
            param.put("mute", 1);
        }
        param.put("balance", PersonalInfoHandler.getUserInfo().getBalance());
        if (gameModel != null) {
            param.put("version", gameModel.version);
        }
        addLegacyHostInfo(param);
        addRoomParams(param);
        callJsCallback(JsonUtils.toJson(param), rsp.callback);
    }

    /**
     * Expects params.uid as a String; a missing or unparsable value gives 0, which callers reject
     * with their check for uid <= 0.
     */
    private long parseUid(MeCatRunJSRsp rsp) {
        long uid = 0;
        if (rsp.params.containsKey("uid")) {
            String uidString = (String) rsp.params.get("uid");
            try {
                uid = Long.valueOf(uidString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    /**
     * Fetches the user's own profile and forwards its balance to balanceCallback. It stops if the
     * activity is gone or the fragment is detached, and skips a null user. onResume schedules it.
     */
    private Runnable userInfoRefresher = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            if (presenter != null) {
                presenter.getUserInfo2(UserManager.getUid(), new MeCatPresenter.OnUserInfoCallBack() {
                    @Override
                    public void onCallBackUser(UserInfo user) {
                        if (user == null) {
                            return;
                        }
                        sendBalance(user.getBalance(), balanceCallback);
                    }
                });
            }
        }
    };

    /**
     * Registration is guarded because the view can be created again on the same fragment. The
     * soft-input mode is saved before any input dialog can change it, and the bridge is pointed at
     * this fragment so jsCallAndroid receives messages. Game data is fetched when none is cached,
     * since handleOpenGame and downloadSuccess look games up in it.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        gameInitFinished = false;
        hideLoadingView();
        bridge = getJsBridge();
        if (bridge != null) {
            bridge.setJsBridge(this);
        } else {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "meCatRun")
                    .addDetailInfo("flow-result", "error")
                    .addDetailInfo("flow-msg", "jsBridge is null")
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
        }
        if (HomeGameDownloadManager.getInstance().getGameInfo() == null) {
            homeGamePresenter.doGetGameData();
        }
    }

    /**
     * The rival uid arrives as a Double; it is formatted with CommonUtils.formatDouble and parsed
     * as a long. A parse failure keeps the old oppUid but is logged. Back presses are allowed from
     * this point even after a failure, and the voice channel is joined only when voiceEnabled is
     * true.
     */
    protected void handleMatchGame(MeCatRunJSRsp rsp) {
        try {
            if (rsp.params.containsKey("uid")) {
                try {
                    long rivalUid = Long.valueOf(CommonUtils.formatDouble(((Double) rsp.params.get("uid")).doubleValue()));
                    if (rivalUid != oppUid) {
                        uidChanged = true;
                    }
                    oppUid = rivalUid;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    KibanaLogBuilder.create("MeCatGame")
                            .addRootInfo("sub-flow", "matchGame")
                            .addDetailInfo("flow-msg", e.getMessage())
                            .addDetailInfo("flow-game-id", gameId)
                            .send();
                }
            }
            backPressAllowed = true;
            if (!voiceEnabled) {
                return;
            }
            requestTokenAndJoin();
        } catch (Exception e) {
            e.printStackTrace();
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "matchGame")
                    .addDetailInfo("flow-msg", e.getMessage())
                    .addDetailInfo("flow-game-id", gameId)
                    .send();
        }
    }

    /**
     * status arrives as a Double and roomStatus as a String, with 1 as the default. The local
     * rtcEngine is RtcManager's current engine, not the field. Turning voice on without the record
     * permission starts a request and replies later from onGranted. roomStatus 0 leaves the
     * channel and replies only when oppUid is greater than the user's uid. Every other accepted
     * path applies the mute state and echoes the status. For example, status 0 with roomStatus 0,
     * oppUid 2000 and own uid 1500 leaves the channel and replies, while own uid 2500 gets no
     * reply.
     */
    protected void handleSetVoice(MeCatRunJSRsp rsp) {
        if (!voiceEnabled) {
            KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "setVoice")
                    .addDetailInfo("flow-msg", rsp.toString())
                    .addDetailInfo("flow-game-id", gameId)
                    .addDetailInfo("opp_uid", oppUid)
                    .send();
            return;
        }
        try {
            double voiceStatus = (double) rsp.params.get("status");
            int roomStatus = 1;
            if (rsp.params.containsKey("roomStatus")) {
                roomStatus = Integer.parseInt((String) rsp.params.get("roomStatus"));
            }
            // A repeated pair re-applies the mute state to the engine but sends no reply, and the
            // stored callback is left unchanged.
            if (lastVoiceStatus == voiceStatus && lastRoomStatus == roomStatus) {
                Log.w(tag, "muteVoice: no changed. " + "voiceValue=" + voiceStatus + "\t" + "roomStatus=" + roomStatus);
                updateMuteState(voiceStatus, RtcManager.getInstance().getCurrentEngine());
                return;
            }
            lastVoiceStatus = voiceStatus;
            lastRoomStatus = roomStatus;
            voiceCallback = rsp.callback;
            IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
            final String channelId = String.valueOf(channelUid);
            if (voiceStatus == voiceOn) {
                if (!hasRecordPermission()) {
                    permissionRequest = LegacyPermissionRequest.create().setActivity(this.getActivity()).setRequestCode(REQUEST_CODE_AUDIO_PERM).setPermissions(Manifest.permission.RECORD_AUDIO).setCallback(new PermissionCallback() {
                        @Override
                        public boolean onShowRationale(int requestCode, @NonNull List<String> perms) {
                            if (permissionRequest != null) {
                                permissionRequest.requestWithCallback(getActivity(), this, perms, getString(R.string.multi_video2), getString(R.string.audio_permission));
                            }
                            KibanaLogBuilder.create("MeCatGame")
                                    .addRootInfo("sub-flow", "checkPermission")
                                    .addDetailInfo("flow-msg", "" + requestCode)
                                    .addDetailInfo("flow-game-id", gameId)
                                    .addDetailInfo("opp_uid", oppUid)
                                    .send();
                            return true;
                        }

                        @Override
                        public void onGranted(int requestCode) {
                            super.onGranted(requestCode);
                            if (rtcEngine != null) {
                                rtcEngine.muteLocalAudioStream(false, false);
                                rtcEngine.setClientRole(true);
                            }
                            Map<String, Object> param = new HashMap<>();
                            param.put("status", 1);
                            callJsCallback(JsonUtils.toJson(param), voiceCallback);
                            KibanaLogBuilder.create("MeCatGame")
                                    .addRootInfo("sub-flow", "checkPermission")
                                    .addDetailInfo("flow-msg", "checkPermission success")
                                    .addDetailInfo("flow-game-id", gameId)
                                    .addDetailInfo("opp_uid", oppUid)
                                    .send();
                        }

                        @Override
                        public boolean onDenied(int requestCode, @NonNull List<String> perms) {
                            super.onDenied(requestCode, perms);
                            KibanaLogBuilder.create("MeCatGame")
                                    .addRootInfo("sub-flow", "checkPermission")
                                    .addDetailInfo("flow-msg", "" + requestCode)
                                    .addDetailInfo("flow-game-id", gameId)
                                    .addDetailInfo("opp_uid", oppUid)
                                    .send();
                            return false;
                        }
                    });
                    permissionRequest.retryRequest();
                    return;
                } else {
                    // After a roomStatus 0 leave, turning voice on rejoins with the stored
                    // rtcToken, but only when the engine is not joined and no join is pending.
                    // Otherwise it just promotes the client role.
                    if (rtcStopped) {
                        if (rtcEngine != null && !rtcEngine.hasJoin() && !channelJoining) {
                            channelJoining = true;
                            rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), channelId, rtcToken, true, null));
                        }
                    } else {
                        if (rtcEngine != null) {
                            rtcEngine.setClientRole(true);
                        }
                    }
                }
            } else {
                // roomStatus 1 rejoins only after an earlier leave. The code then falls through to
                // updateMuteState, which mutes because the status is off.
                if (roomStatus == 1) {
                    if (rtcStopped) {
                        if (rtcEngine != null && !rtcEngine.hasJoin() && !channelJoining) {
                            channelJoining = true;
                            rtcEngine.joinChannel(new JoinParams(UserManager.getUid(), channelId, rtcToken, true, null));
                        }
                    }
                } else if (roomStatus == 0) {
                    rtcStopped = true;
                    if (rtcEngine != null) {
                        channelJoining = false;
                        rtcEngine.leaveChannel(channelId);
                    }
                    if (oppUid > UserManager.getUid()) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("status", voiceStatus);
                        callJsCallback(JsonUtils.toJson(param), rsp.callback);
                    }
                    return;
                }
            }
            updateMuteState(voiceStatus, rtcEngine);
            Map<String, Object> param = new HashMap<>();
            param.put("status", voiceStatus);
            callJsCallback(JsonUtils.toJson(param), rsp.callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On app close, this fragment is registered with BackgroundDetectHelper as a background
     * listener.
     */
    @Override
    public void onAppClose() {
        BackgroundDetectHelper.addBackgroundListener(this);
    }

    @Override
    public void onBackground() {
        // Sends enterBackground with an empty param only on a foreground-to-background transition;
        // onForeground mirrors it.
        if (!foreground) return;
        Map<String, Object> jsonMessage = new HashMap<>();
        jsonMessage.put("function", enterBackgroundMethod);
        jsonMessage.put("param", new HashMap<>());
        callJs(JsonUtils.toJson(jsonMessage));
        foreground = false;
    }

    @Override
    public void onForeground() {
        if (foreground) return;
        Map<String, Object> jsonMessage = new HashMap<>();
        jsonMessage.put("function", enterForegroundMethod);
        jsonMessage.put("param", new HashMap<>());
        callJs(JsonUtils.toJson(jsonMessage));
        foreground = true;
    }

    /**
     * Delivered on the main thread. It keeps the holder's callback in pendingWrapper and forwards
     * the game, text and time to playOtherGame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayOtherGame(GameMessageHolder holder) {
        if (holder == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        pendingWrapper = holder.callback;
        playOtherGame(holder.message, holder.text, holder.time);
    }

    /**
     * Forwards the holder's code to the game as "reson" in a cancelPlayOtherGame message; detached
     * fragments ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelPlayOtherGame(IntStringPair holder) {
        if (holder == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("reson", holder.code);
        Map<String, Object> jsonMessage = new HashMap<>();
        jsonMessage.put("function", cancelPlayOtherGameMethod);
        jsonMessage.put("param", param);
        callJs(JsonUtils.toJson(jsonMessage));
    }

    /**
     * Sends playOtherGame with gameInfo, the text as "icon" and the target uid as "rid".
     */
    public void playOtherGame(final InteractionListInfo game, String text, long targetUid) {
        Map<String, Object> param = new HashMap<>();
        param.put("gameInfo", game);
        param.put("icon", text);
        param.put("rid", targetUid);
        Map<String, Object> jsonMessage = new HashMap<>();
        jsonMessage.put("function", playOtherGameMethod);
        jsonMessage.put("param", param);
        callJs(JsonUtils.toJson(jsonMessage));
    }

    /**
     * If a picture-in-picture session is active and has a destroy callback, that callback runs
     * first. The channel is the larger of the two uids, which gives the same value whichever
     * player computes it; for example, 1500 and 2000 both give channel 2000. sdkFlag is read again
     * before each token request, and the join happens in the token callback.
     */
    protected void requestTokenAndJoin() {
        PipSessionState pipState = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        if (pipState != null && pipState.active && pipState.destroyCallback != null) {
            pipState.destroyCallback.run();
        }
        long uid = oppUid;
        uid = Math.max(uid, UserManager.getUid());
        channelUid = uid;
        sdkFlag = readSdkFlag();
        if (tokenPresenter == null) {
            tokenPresenter = new TokenPresenter(getLifecycle());
        }
        tokenPresenter.requestNewToken(true, sdkFlag == 0, uid, new ITokenPresenter.OnTokenRefreshListener() {
            @Override
            public void onRefreshAgoraToken(String token) {
                rtcToken = token;
                joinRtcChannel(channelUid, token);
            }
        });
    }

    /**
     * Acts only on events whose flagA is set, while the activity is alive, and replies to
     * followCallback with result 1 or 0 according to followAct.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (!data.flagA) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        if (followAct == 1) {
            param.put("result", 1);
            callJsCallback(JsonUtils.toJson(param), followCallback);
        } else if (followAct == 0) {
            param.put("result", 0);
            callJsCallback(JsonUtils.toJson(param), followCallback);
        }
    }

    /**
     * After the user returns from the account screen with a balance reply pending, it reschedules
     * userInfoRefresher 1 s later. The removal first means repeated resumes leave only one refresh
     * queued.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingRecharge && !TextUtils.isEmpty(balanceCallback) && presenter != null) {
            StreamingApplication.getInstance2().getTaskManager().getExecutor().removeCallbacks(userInfoRefresher);
            StreamingApplication.getInstance2().getTaskManager().getExecutor().postDelayed(userInfoRefresher, 1000);
        }
    }

    /**
     * Forwards the pushed coin balance to coinCallback. sendBalance ignores it unless a recharge
     * is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMCoinBalanceNotify(LongValue data) {
        if (data == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        sendBalance(data.getValue(), coinCallback);
    }

    /**
     * Ignores the event while a recharge flow is marked as showing or while any of the three
     * dialogs is visible. When data.enabled is true it shows the small dialog with
     * GameSmallRechargeLinkData; otherwise it shows the large dialog with
     * GameLargeRechargeLinkData. Any exception clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRechargeDialog(GameEventHolder data) {
        if (data == null) {
            return;
        }
        if (rechargeDialogShowing) {
            return;
        }
        rechargeDialogShowing = true;
        if (smallRechargeDialog != null && smallRechargeDialog.isVisible()) {
            return;
        }
        if (largeRechargeDialog != null && largeRechargeDialog.isVisible()) {
            return;
        }
        if (largeResultDialog != null && largeResultDialog.isVisible()) {
            return;
        }
        try {
            if (data.enabled) {
                smallRechargeDialog = new GameSmallRechargeDialog();
                smallRechargeDialog.setLinkData((GameSmallRechargeLinkData) data.data);
                smallRechargeDialog.setOnDismissListener(new OnDialogDismissListener() {
                    @Override
                    public void onDismiss(int priority) {
                        // The small dialog passes its priority dismissal on to
                        // DialogDismissHelper; the plain dismissal clears the flag.
                        DialogDismissHelper.addDismissListenerWithPriority(this, priority);
                    }

                    @Override
                    public void onDismiss() {
                        rechargeDialogShowing = false;
                    }
                });
                smallRechargeDialog.show(getChildFragmentManager(), "gameSmall");
            } else {
                largeRechargeDialog = new GameLargeRechargeDialog();
                largeRechargeDialog.setLinkData((GameLargeRechargeLinkData) data.data);
                largeRechargeDialog.setOnDismissListener(new OnDialogDismissListener() {
                    @Override
                    public void onDismiss(int priority) {
                        // A negative priority means the dialog closed without a result. Any other
                        // value is shown as the amount in the result dialog; for example, 300
                        // shows a result of 300.
                        if (priority < 0) {
                            rechargeDialogShowing = false;
                            return;
                        }
                        try {
                            largeResultDialog = new GameLargeResultDialog();
                            largeResultDialog.setAmount(priority);
                            largeResultDialog.show(getChildFragmentManager(), "gameResult");
                            rechargeDialogShowing = false;
                        } catch (Exception ex) {
                            rechargeDialogShowing = false;
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // The plain dismissal of the large dialog is passed on to
                        // DialogDismissHelper.
                        DialogDismissHelper.addDismissListener(this);
                    }
                });
                largeRechargeDialog.show(getChildFragmentManager(), "gameLarge");
            }
        } catch (Exception ex) {
            rechargeDialogShowing = false;
            ex.printStackTrace();
        }
    }

    /**
     * Reports the current game id, which initVoice updates whenever a new game model is applied.
     */
    @Override
    public String getFirstDownloadGameId() {
        return gameId;
    }

    /**
     * These download callbacks are passed on to HomeGameDownloadNotifier with this fragment as the
     * listener.
     */
    @Override
    public void startDownload(String gameKey, int progress) {
        HomeGameDownloadNotifier.onDownloadStart(this, gameKey, progress);
    }

    @Override
    public void updateDownload(String gameKey, int version, int id) {
        HomeGameDownloadNotifier.onDownloadProgress(this, gameKey, version, id);
    }

    @Override
    public void downloadFail(String gameKey, int progress) {
        HomeGameDownloadNotifier.onDownloadFail(this, gameKey, progress);
    }

    @Override
    public void downloadSuccess(String gameKey, int fileSize, boolean success, String gameUrl) {
        HomeGameDownloadNotifier.onDownloadSuccess(this, gameKey, fileSize, success, gameUrl);
    }

    protected void closeGameActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Empty params just close the screen. rivalId arrives as a Double; a conversion failure leaves
     * it at 0, but the result is still recorded whenever the key is present. A chat with the rival
     * opens only when rivalId is positive, the rival changed since launch or the game was not
     * started from chat, and allowsBackPress returns true; the activity then finishes.
     */
    protected void handleExitGame(MeCatRunJSRsp rsp) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (rsp.params == null || rsp.params.isEmpty()) {
            closeGameActivity();
            return;
        }
        long rivalId = 0;
        if (rsp.params.containsKey("rivalId")) {
            try {
                double rivalValue = (double) rsp.params.get("rivalId");
                String rivalString = CommonUtils.formatDouble(rivalValue);
                rivalId = Long.valueOf(rivalString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordGameResult(rsp, rivalId);
        }
        if (rivalId > 0 && (uidChanged || !fromChat)
                && allowsBackPress()) {
            ChatActivity.startChat(getActivity(), rivalId);
        }
        closeGameActivity();
    }

    /**
     * Returning false stops handleExitGame from opening the rival's chat.
     */
    protected boolean allowsBackPress() {
        return true;
    }

    /**
     * Rejects non-positive uids and finishing activities. Any open dialog is dismissed before the
     * new one is shown on the activity's fragment manager, so at most one is open and
     * closeUserDetail can dismiss it.
     */
    public void showUserInfoDialog(long uid) {
        if (uid <= 0) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
        }
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        userInfoDialog = new MeCatUserInfoDialog();
        userInfoDialog.setArguments(args);
        userInfoDialog.show(getActivity().getSupportFragmentManager(), "userDetail");
    }
}

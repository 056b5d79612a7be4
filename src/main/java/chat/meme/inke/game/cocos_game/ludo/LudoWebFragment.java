/*
 * Hosts a Ludo game drawn by a web page and relays messages between that page, room messages and a
 * control presenter. onCreate reads the arguments and the object given to setPendingInfo to pick
 * one of three start modes, which fill the uid, seat and coin fields. The page reports actions
 * through the LudoJsListener methods: their string arguments are parsed and passed to the
 * presenter. Room events arrive through the LudoRtmListener methods and go to the page with
 * callJS. onScenceLoad sets gameReady, sends the stored state and seats to the page, then tells
 * the room processor the game is ready. gameReady gates screenshots and the background notices.
 */
package chat.meme.inke.game.cocos_game.ludo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util2.DisplayUtil;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.cocos_game.ludo.model.Ludo;
import chat.meme.inke.game.cocos_game.ludo.model.LudoCreateInfo;
import chat.meme.inke.game.cocos_game.ludo.model.LudoData;
import chat.meme.inke.game.cocos_game.ludo.model.LudoHandOver;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayer;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayerFull;
import chat.meme.inke.game.cocos_game.ludo.model.MoveChessPlayer;
import chat.meme.inke.game.cocos_game.ludo.model.RollingPlayer;
import chat.meme.inke.game.cocos_game.ludo.rank.LudoRankFragment;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.cocos_game.webview.ScreenShotCallback;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class LudoWebFragment extends BaseCocosGameWeb<LudoJSBridge> implements LudoJSBridge.LudoJsListener, LudoRtmProcessor.LudoRtmListener, ILudoView {

    /**
     * Static and fair, so one lock is shared by every instance and waiting threads get it in
     * arrival order. Only onScenceLoad takes it, around the ready flag and the first sync to the
     * page.
     */
    private static ReentrantLock lock = new ReentrantLock(true);

    /**
     * Implemented by the host. isCast decides in onDestroyView whether the game is closed.
     * onGameReady runs on the UI thread once the scene has loaded.
     */
    public interface LudoGameCommunication {

        boolean isCast();

        void onGameReady();
    }

    /**
     * Set only in the "create" start mode. onScenceLoad then seats this player at playerPosition.
     */
    private LudoPlayer player;
    private long currentUid;
    /**
     * -1 means no seat. Only the "create" mode assigns a seat here, and syncStateToWeb sends the
     * seat to the page only when it is not -1.
     */
    private int playerPosition = -1;
    /**
     * Set only in the "audience" mode; restorePlayers rebuilds the seats from it.
     */
    private LudoData ludoData;
    /**
     * Set only in the "audience_rtm" mode; onScenceLoad seats its player at position 3.
     */
    private Ludo.Create createData;
    private LudoCreateInfo pendingInfo;
    private LudoLifecycleCallback lifecycleCallback;
    private LudoGameCommunication communication;

    private String signKey;
    private int playId;
    private int gameType;
    private boolean asOwner;
    private boolean rankOpen;
    private int winCoin;
    private int intoCoin;
    /**
     * Written in onScenceLoad, which hands its UI work to runOnUiThread, and cleared in
     * onDestroyView. The lifecycle callbacks and captureScreenShot read it, so volatile makes each
     * write visible across threads.
     */
    private volatile boolean gameReady;


    /**
     * Built with this fragment as its view. onCreate gives it the seat and the session, and
     * setLeaveType or onLeaveTypeChanged give it the role.
     */
    private final LudoControlPresenter presenter = new LudoControlPresenter(this);


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
        }

        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = DisplayUtil.getShortSide();
        // The web view is as wide as the short screen side, and its height is that width times the
        // fixed factor. For example, a width of 1080 gives 1080 * 1.1166667 = 1206.00004, which
        // the cast truncates to 1206.
        layoutParams.height = (int) ((float) layoutParams.width * 1.1166667f);

        // The container is the parent given to onCreateView. Its height is made equal to the web
        // view height so the game area is not cut off or padded.
        if (container != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp.height != layoutParams.height) {
                lp.height = layoutParams.height;
            }
        }

        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // The listener returns false, so the web view still gets every touch.
        webView.setOnTouchListener(this::onWebTouch);
        LudoJSBridge bridge = getJsBridge();
        if (bridge != null) {
            bridge.setLudoJsListener(this);
        } else {
            KibanaLogBuilder
                    .create("cocos_game")
                    .addRootInfo("sub-flow", "ludo")
                    .addDetailInfo("flow-result", "error")
                    .addDetailInfo("flow-msg", "jsBridge is null")
                    .send();
        }
    }

    /**
     * The order matters: resetPlayer clears the page's seats before the current uid and seat are
     * sent, and onScenceLoad adds the players after this call. Paid mode is on exactly when
     * intoCoin > 0. Coin values are formatted by CommonUtils.formatInt and then formatString.
     */
    private void syncStateToWeb() {
        callJS("setRankOpen", rankOpen);
        callJS("setAsOwner", asOwner);
        callJS("setPaidOpen", intoCoin > 0);
        callJS("configGameMode", gameType);
        callJS("onAppCallbackConfigPrice", formatString(CommonUtils.formatInt(intoCoin)));
        callJS("onAppCallbackUpdateWinCoin", formatString(CommonUtils.formatInt(winCoin)));
        callJS("resetPlayer");
        if (currentUid != -1L) {
            callJS("onAppCallbackCurrentUid", currentUid);
        }
        if (playerPosition != -1) {
            callJS("onAppCallbackCurrentPlayerPosition", playerPosition);
        } else {
            Log.w(tag, "onLoad: mPlayerPosition == -1");
        }
    }


    /**
     * Used in the "audience" mode only, because only that mode sets ludoData. The map keys are
     * seat numbers as strings. Each player is sent to the page, together with the four piece
     * positions when they exist. Offline players other than the user are then reported as gone.
     * The first player with hasPower gets the round, and the user's own seat, if found, is
     * re-entered through the presenter.
     */
    private void restorePlayers() {
        if (ludoData != null) {
            LinkedTreeMap<String, LudoPlayerFull> players = ludoData.getLudo();
            if (players != null && players.size() > 0) {
                long owner = -1L;
                int seatOfOwner = -1;
                int mySeat = -1;
                boolean ownerOnline = false;
                for (Map.Entry<String, LudoPlayerFull> entry : players.entrySet()) {
                    int position = Integer.parseInt(entry.getKey());
                    LudoPlayerFull player = entry.getValue();
                    if (player == null) {
                        continue;
                    }

                    int[] pos = player.getPos();
                    if (pos != null && pos.length == 4) {
                        notifyJoinGameWithSeat(position, player.getUid(),
                                player.getAvatar(), player.getNickname(),
                                pos[0], pos[1], pos[2], pos[3]);
                    } else {
                        notifyJoinGame(position, player.getUid(), player.getAvatar(), player.getNickname());
                    }

                    // Only the first player with hasPower counts, in map order. Later holders are
                    // ignored.
                    if (!ownerOnline) {
                        ownerOnline = player.hasPower();
                        if (ownerOnline) {
                            owner = player.getUid();
                            seatOfOwner = position;
                        }
                    }
                    boolean isMe = player.getUid() == UserManager.getUid();
                    // The first entry that matches the signed-in uid is the user's seat. It is
                    // marked online whatever the server said, so it is never reported as gone.
                    if (mySeat == -1 && isMe) {
                        player.setOnline(1);
                        try {
                            mySeat = Integer.parseInt(entry.getKey());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (!isMe && !player.isOnline()) {
                        notifyUserLeave(position);
                    }
                }
                if (ownerOnline) {
                    notifyRoundChanged(seatOfOwner, owner);
                }
                if (mySeat != -1) {
                    startPlayerTurn(mySeat);
                }
            }
        }
    }

    /**
     * Builds an object literal that maps each seat to its four piece positions. Entries are
     * skipped when the key is empty, the value is null or the positions are not exactly four. For
     * example, "0"->[1,2,3,4] and "2"->[5,6,7,8] give {'0':[1, 2, 3, 4],'2':[5, 6, 7, 8],},
     * keeping the trailing comma. An empty map gives {}, and null data gives null.
     */
    private String buildPositionsJson(LudoData data) {
        if (data != null) {
            StringBuilder json = new StringBuilder();
            json.append("{");
            for (Map.Entry<String, LudoPlayerFull> entry : data.getLudo().entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    int[] pos = entry.getValue().getPos();
                    if (pos != null && pos.length == 4) {
                        json.append("'").append(entry.getKey()).append("'")
                                .append(":")
                                .append(Arrays.toString(pos))
                                .append(",");
                    }
                }
            }
            json.append("}");
            return json.toString();
        }
        return null;
    }

    /**
     * On finger lift, closes the gift panel and the keyboard when a live-show host is attached. It
     * returns false so the touch still reaches the page.
     */
    private boolean onWebTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && liveShow != null) {
            liveShow.showGiftPanel(false);
            liveShow.hideInputMethod();
        }
        return false;
    }


    private DialogFragment rankFragment;

    /**
     * May be called from the bridge, so the dialog is created on the UI thread. The reference is
     * kept so onDestroyView can dismiss it.
     */
    @Override
    public void onClickRank() {

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rankFragment = new LudoRankFragment();
                rankFragment.show(getChildFragmentManager(), "ludo_rank");
            }
        });
    }

    @Override
    public void onClose() {
        // Only the room anchor, whose uid matches RtmRoomManager.getAnchorId, may close the game.
        // Requests from anyone else are ignored.
        if (UserManager.getUid() != RtmRoomManager.getAnchorId()) {
            return;
        }
        presenter.closeGame();
    }

    /**
     * Presenter result after closeGame. The host is told to tear the game down if it implements
     * LudoLifecycleCallback.
     */
    @Override
    public void onCloseSuccess() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onLudoDestroy();
        }
    }

    private void notifyGameReady() {
        if (communication != null) {
            communication.onGameReady();
        }
    }

    private void notifyScreenShotEmpty() {
        if (screenShotCallback != null) {
            screenShotCallback.onScreenShot(null);
        }
    }

    /**
     * Two calls in this order: first the page learns whose round it is, then it is told the game
     * has started.
     */
    private void notifyRoundChanged(int position, long uid) {
        callJS("onAppCallbackRoundChanged", position, uid);
        callJS("onAppCallbackStartGame", true);
    }

    /**
     * A negative win coin, such as -1, is not sent, and the page keeps its last value.
     */
    private void notifyWinCoin(LudoPlayer player){
        if (player.getWinCoin() >= 0) {
            callJS("onAppCallbackUpdateWinCoin", formatString(CommonUtils.formatInt(player.getWinCoin())));
        }
    }

    /**
     * The callback is stored first. With no view or before the scene has loaded, it gets null at
     * once and false is returned. Otherwise the page is asked for a capture, and the image arrives
     * later in onScreenShotCallback.
     */
    @Override
    public boolean captureScreenShot(ScreenShotCallback callback) {
        this.screenShotCallback = callback;
        if (getView() == null) {
            if (callback != null) {
                callback.onScreenShot(null);
            }
            return false;
        }
        if (!gameReady) {
            Log.w(tag, "takeScreenShot: game not ready!");
            if (callback != null) {
                callback.onScreenShot(null);
            }
            return false;
        }
        callJS("onAppCallbackScreenshot");
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing game type defaults to 4, and any type other than 2 or 4 is forced to 4.
            // For example, 3 becomes 4.
            gameType = arg.getInt("game_type", 4);
            rankOpen = arg.getBoolean("rank_open", false);

            if (gameType != 2
                    && gameType != 4) {
                gameType = 4;
            }

            // The start action picks where the data comes from. "create" uses the creating player
            // as owner, "audience" uses full game data, and "audience_rtm" uses a create message.
            // With any other action, uid, seat and coins keep their defaults.
            String triggerAction = arg.getString("start_action");
            if (TextUtils.equals(triggerAction, "create")) {
                // pendingInfo must be set through setPendingInfo before onCreate runs. If its type
                // does not match the action, the mode's field stays null and the early return
                // below follows.
                if (pendingInfo instanceof LudoPlayer) {
                    this.player = (LudoPlayer) pendingInfo;
                }

                if (player == null) {
                    Log.e(tag, "ludo player data must not be null!");
                    // This early return, and the ones below, also skip reading sign_key and
                    // play_id and the bindSession call.
                    return;
                }
                currentUid = player.getUid();
                playerPosition = player.getPlayerPosition();
                presenter.setSeat(playerPosition);
                asOwner = true;
                winCoin = player.getWinCoin();
                intoCoin = player.getIntoCoin();
            } else if (TextUtils.equals(triggerAction, "audience")) {
                asOwner = false;
                currentUid = UserManager.getUid();
                if (pendingInfo instanceof LudoData) {
                    ludoData = (LudoData) pendingInfo;
                }

                if (ludoData == null) {
                    Log.e(tag, "ludo data must not be null!");
                    return;
                }
                winCoin = ludoData.getCoin();
                intoCoin = ludoData.getIntoCoin();
            } else if (TextUtils.equals(triggerAction, "audience_rtm")) {
                if (pendingInfo instanceof Ludo.Create) {
                    createData = (Ludo.Create) pendingInfo;
                }
                currentUid = UserManager.getUid();
                if (createData == null) {
                    Log.e(tag, "ludo create data must not be null!");
                    return;
                }
                winCoin = createData.getWinCoin();
                intoCoin = createData.getIntoCoin();
            }

            signKey = arg.getString("sign_key");
            playId = arg.getInt("play_id");

            // Binds the presenter to the session whenever no early return happened, including for
            // an unknown start action.
            presenter.bindSession(signKey, playId);
        }
    }

    private ViewGroup container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        // Registration with the shared room processor is paired with removeListener in
        // onDestroyView.
        LudoRtmProcessor.getInstance().addListener(this);
        return inflater.inflate(R.layout.fragment_cocos_web_game, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first, so screenshots and the background notices stop once the view is gone.
        gameReady = false;
        // The game is closed on view teardown only when the host reports isCast true.
        if (communication != null && communication.isCast()) {
            stopGame();
        }
        LudoRtmProcessor.getInstance().removeListener(this);
        if (rankFragment != null) {
            rankFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onGameStart(LudoPlayer player) {
        notifyRoundChanged(player.getPlayerPosition(), player.getUid());
        notifyWinCoin(player);
    }

    @Override
    public void onHandOver(LudoHandOver handOver) {
        // The positions string goes to the page as a third argument to the round change. It is
        // null when the hand-over carries no game data.
        String positions = buildPositionsJson(handOver.getLudoData());
        callJS("onAppCallbackRoundChanged", handOver.getPlayerPosition(), handOver.getUid(), positions);
    }

    @Override
    public void onJoin(LudoPlayer player) {
        notifyJoinGame(player.getPlayerPosition(), player.getUid(), player.getAvatar(), player.getNickname());
        notifyWinCoin(player);
    }

    @Override
    public void onKickUser(LudoPlayer player) {
        callJS("onAppCallbackKickUser", true, player.getPlayerPosition(), player.getUid());
        // When the kicked player is the user, the seat is cleared in both the presenter and the
        // page.
        if (player.getUid() == UserManager.getUid()) {
            presenter.setSeat(-1);
            callJS("onAppCallbackCurrentPlayerPosition", -1);
        }
        notifyWinCoin(player);
    }

    @Override
    public void onLeave(LudoPlayer player) {
        notifyUserLeave(player.getPlayerPosition());
        notifyWinCoin(player);
    }

    @Override
    public void onReEnter(LudoPlayer player) {
        callJS("onAppCallbackReJoinGame", player.getPlayerPosition());
        notifyWinCoin(player);
    }

    /**
     * The web view is shown again here, after onWebViewReady hid it. Hiding the loading view and
     * telling the host are posted to the UI thread. Under the lock, the flag is set, the stored
     * state is synced, and the seats are sent for whichever start mode filled its field. The room
     * processor is told the game is ready only after these steps.
     */
    @Override
    public void onScenceLoad() {


        if (getActivity() == null) {
            return;
        }

        if (webView != null) {
            webView.setAlpha(1.00f);
        }

        getActivity().runOnUiThread(this::hideLoadingView);
        getActivity().runOnUiThread(this::notifyGameReady);
        try {
            lock.lock();
            gameReady = true;
            syncStateToWeb();
            if (player != null) {
                notifyJoinGame(playerPosition, currentUid, player.getAvatar(), player.getNickname());
            }
            restorePlayers();
            if (createData != null) {
                // In the "audience_rtm" mode, the creator named in the create message is always
                // placed at seat 3.
                notifyJoinGame(3, createData.getUid(), createData.getAvatar(), createData.getNickname());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LudoRtmProcessor.getInstance().setGameReady(true);
                    }
                });
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void onWebViewReady(WebView webView) {
        super.onWebViewReady(webView);
        if (webView != null) {
            // Keeps the page invisible until onScenceLoad sets the alpha back to 1.
            webView.setAlpha(0.00f);
        }
    }

    /**
     * Page reply to onAppCallbackScreenshot. The PNG data-URL prefix is removed before Base64
     * decoding. When the bytes are not an image, BitmapFactory returns null and null is delivered.
     * Delivery is posted to the view's thread, and the stored callback is cleared so it fires
     * once.
     */
    @Override
    public void onScreenShotCallback(String imgBase64) {
        // An empty reply, or no view, leads to an empty result posted only if a view exists. That
        // path leaves the stored callback in place.
        if (getView() == null || TextUtils.isEmpty(imgBase64)) {
            View view = getView();
            if (view != null) {
                view.post(() -> notifyScreenShotEmpty());
            }
            return;
        }

        try {
            byte[] imageBytes = Base64.decode(imgBase64.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            Bitmap screenShot = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (screenShot != null) {
                Log.i(tag, "onScreenShotCallback: ");
            }

            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (screenShotCallback != null) {
                        screenShotCallback.onScreenShot(screenShot);
                        screenShotCallback = null;
                    }
                }
            });
        } catch (Exception e) {
            Log.e(tag, "onScreenShotCallback: ", e);
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (screenShotCallback != null) {
                        screenShotCallback.onScreenShot(null);
                        screenShotCallback = null;
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page learns it is in the foreground or background only after the scene has loaded.
        if (gameReady) {
            callJS("onAppCallbackBackground", false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gameReady) {
            callJS("onAppCallbackBackground", true);
        }
    }

    @Override
    public void onVictory(LudoPlayer player) {
        notifyWinCoin(player);
        callJS("onAppCallbackGameOver", player.getPlayerPosition(), player.getUid());
    }

    @Override
    public void onWin(String type) {
        try {
            // The win type must be numeric. Anything else is logged and not reported.
            presenter.reportVictory(Integer.parseInt(type));
        } catch (NumberFormatException e) {
            Log.e(tag, "onWin: ", e);
        }
    }

    /**
     * 玩家报告掷骰子数字
     *
     * @param position   当前玩家座位号
     * @param diceNumber 骰子数字
     */
    @Override
    public void reportDiceNumber(String position, String diceNumber) {
        // Both values are parsed before anything is sent. If either fails, the whole roll report
        // is dropped.
        try {
            presenter.rollDice(Integer.parseInt(position), Integer.parseInt(diceNumber));
        } catch (NumberFormatException e) {
            Log.e(tag, "reportDiceNumber: ", e);
        }

    }

    @Override
    public void reportChessMove(String position, String chessIndexAHome, String stepNumber, String totalStepNumber, String chessIndexAWorld, String reserved) {
        try {
            // The four numeric fields are parsed. chessIndexAWorld and reserved go to the
            // presenter as raw strings.
            presenter.moveChess2(Integer.parseInt(position),
                    Integer.parseInt(chessIndexAHome),
                    Integer.parseInt(stepNumber),
                    Integer.parseInt(totalStepNumber),
                    chessIndexAWorld, reserved);
        } catch (NumberFormatException e) {
            Log.e(tag, "reportChessMove: ", e);
        }
    }

    @Override
    public void successFinish() {
        // The callback is checked again inside the runnable, on the UI thread, before it is used.
        if (lifecycleCallback != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onLudoDestroy();
                    }
                }
            });
        }
    }

    @Override
    public void kickUser(String position, String uid) {
        try {
            // The position is parsed with Long.parseLong and the uid with Integer.parseInt. A uid
            // outside the int range fails to parse and the kick is only logged.
            presenter.kickUser(Long.parseLong(position), Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            Log.e(tag, "kickUser: ", e);
        }
    }

    @Override
    public void handOver(String nextStepNumber) {
        try {
            // The next step number must be numeric. Otherwise the hand-over is logged and dropped.
            presenter.handOver(Integer.parseInt(nextStepNumber));
        } catch (NumberFormatException e) {
            Log.e(tag, "handOver: ", e);
        }
    }

    /**
     * 玩家加入游戏
     *
     * @param position 位置信息
     */
    @Override
    public void joinGame(String position) {
        try {
            // A non-numeric seat is logged, and the join never reaches the presenter.
            presenter.joinGame(Integer.parseInt(position));
        } catch (NumberFormatException e) {
            Log.e(tag, "joinGame: ", e);
        }
    }

    /**
     * 玩家离开逻辑
     *
     * @param position 玩家座位
     */
    @Override
    public void userLeave(String position) {
        try {
            // A non-numeric seat is logged, and the leave never reaches the presenter.
            presenter.leaveGame(Integer.parseInt(position));
        } catch (NumberFormatException e) {
            Log.e(tag, "userLeave: ", e);
        }
    }

    private void notifyJoinGame(int position, long uid, String avatar, String nickName) {
        callJS("onAppCallbackJoinGame", position, uid, formatString(avatar), formatString(nickName));
    }

    /**
     * The positions are sent as a string such as "[1,2,3,4]", with no spaces, after the same four
     * values that notifyJoinGame sends.
     */
    private void notifyJoinGameWithSeat(int position, long uid, String avatar, String nickName, int pos1, int pos2, int pos3, int pos4) {
        callJS("onAppCallbackJoinGame", position, uid, formatString(avatar), formatString(nickName),
                String.format("[%d,%d,%d,%d]", pos1, pos2, pos3, pos4));
    }

    private void notifyUserLeave(int position) {
        callJS("onAppCallbackUserLeave", true, position);
    }


    /**
     * Starts nothing itself. It asks the presenter to re-enter the game at the given seat.
     */
    private void startPlayerTurn(int position) {
        presenter.reEnterGame(position);
    }


    //region =========================  设置生命周期回调  =============================

    @Override
    public void onAttach(Context context) {
        // Each host interface is taken only if the activity implements it. Otherwise the field
        // stays null, and the uses of lifecycleCallback and liveShow are skipped by their null
        // checks.
        super.onAttach(context);
        if (context instanceof LudoLifecycleCallback) {
            this.lifecycleCallback = (LudoLifecycleCallback) context;
        }

        if (context instanceof LiveShowInterface) {
            this.liveShow = (LiveShowInterface) context;
        }
    }

    //endregion =========================  设置生命周期回调  =============================


    public boolean isGameReady() {
        return this.gameReady;
    }

    /**
     * Passes the back press to the page without checking gameReady.
     */
    public void notifyBackPress() {
        callJS("onAppCallbackBackPress");
    }


    @Override
    public void cancelGame() {
        // Host commands go straight to the presenter. Unlike onClose, stopGame closes the game
        // without the anchor check.
        presenter.cancelGame();
    }

    @Override
    public void startGame() {
        presenter.startGame();
    }

    @Override
    public void stopGame() {
        presenter.closeGame();
    }

    @Override
    public void onSelfLeave() {
        // Clears the seat on the page only. The presenter's seat is left as it is here.
        callJS("onAppCallbackCurrentPlayerPosition", -1);
    }

    @Override
    public void onGameReady() {}


    private LiveShowInterface liveShow;

    @Override
    public Context getActivityContext() {
        return getContext();
    }

    @Override
    public void onBusinessSuccess(Void data) {
        ViewHelper.showData(this, data);
    }

    @Override
    public void onBusinessFailed(String errorMessage) {
        ViewHelper.showMessage(this, errorMessage);
    }


    @Override
    public void onLeaveTypeChanged(int leaveType) {
        // The room leave type becomes the presenter's role, the same way setLeaveType does it for
        // the host.
        presenter.setRole(leaveType);
    }

    @Override
    public void onRolling(RollingPlayer player) {
        // Relays another player's dice roll from the room to the page.
        callJS("onAppCallbackDiceNumber", player.getPlayerPosition(), player.getStepNumber());
    }

    @Override
    public void onMoveChess(MoveChessPlayer player) {
        // Relays a piece move from the room: seat, piece index at home, steps taken and total
        // steps.
        callJS("onAppCallbackChessMove", player.getPlayerPosition(), player.getChessIndexAtHome(), player.getStepNumber(), player.getTotalStep());
    }

    @Override
    public void watcherLeave() {
        Log.i(tag, "watcherLeave: ");
    }

    /**
     * Must be called before onCreate. The object's runtime type decides which start mode's data is
     * found.
     */
    public void setPendingInfo(LudoCreateInfo pendingInfo) {
        this.pendingInfo = pendingInfo;
    }

    public void setLeaveType(int leaveType) {
        presenter.setRole(leaveType);
    }

    public void setCommunication(LudoGameCommunication communication) {
        this.communication = communication;
    }
}

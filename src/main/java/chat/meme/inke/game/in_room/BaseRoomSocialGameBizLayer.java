/*
 * Opens, tracks and tears down an in-room game window inside a live room. Game data arrives three
 * ways: the observed room activity list, socket messages of the two types registered in the
 * constructor, and user taps routed through onTriggerOperation. Every path that opens a game calls
 * showGameFragment, which swaps in a new RoomGameContainerFragment styled by buildWindowStyle. The
 * fields currentExtension, gameContainerFragment, currentActivity, keepGameWhenMinimized and
 * hasOpenedGame are shared state: they decide whether another game may open and what the bottom
 * bar model shows. The close, minimize and leave-room callbacks reset that state.
 */
package chat.meme.inke.game.in_room;

import app.theme.ViewStyleConfig;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppState;
import app.room.layer.MoreFunctionHelper;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.game.in_room.model.GameStartMsg;
import chat.meme.inke.game.in_room.model.GamingStatusMsg;
import chat.meme.inke.live.biz_layers.ReactionGameGuideBizLayer;
import chat.meme.inke.live.bottom.BottomViewModel;
import chat.meme.inke.live.bottom.BottomViewStatusVM;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import logging.KibanaFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

public class BaseRoomSocialGameBizLayer extends BaseNettyBizLayer<Void> implements MoreFunction, RoomGameContainerFragment.OnCloseListener {

    /**
     * Holds the observed room activity list that both findBeanByGameId and onViewReady read.
     */
    private final OperateVM operateViewModel;
    /**
     * Extension of the game currently shown or pending; while it is non-null, a tap on a different
     * game is refused with the one-game toast.
     */
    private ExtensionInfo currentExtension;
    /**
     * Entry whose id was last pushed to the bottom bar model as visible; clearCurrentActivity
     * hides it again.
     */
    private LiveRoomActBean currentActivity;
    /**
     * Set when a game-start message opened the game; the game's extension info then survives minimizing.
     */
    private boolean keepGameWhenMinimized = false;
    /**
     * Activity-scoped, so other layers reading BottomViewStatusVM see the same visibility and id;
     * onTriggerOperation checks it for non-host users.
     */
    private BottomViewStatusVM bottomViewStatusVM;
    /**
     * Null or in the INITIALIZED or DESTROYED state means no game window is active, as tested by
     * isGameFragmentInactive.
     */
    private RoomGameContainerFragment gameContainerFragment;
    /**
     * Limits the room-list auto-open to once per room; onLeaveRoom and onLiveReady set it back to
     * false.
     */
    private boolean hasOpenedGame;

    public BaseRoomSocialGameBizLayer(FragmentActivity fragmentActivity) {
        // Subscribes to exactly the two message types that onReceiveNettyText dispatches on.
        super(fragmentActivity, new Pair[]{Pair.create(-1, "mall_live_game_start"), Pair.create(-1, "mall_live_user_action")});
        operateViewModel = viewModelProvider.get(OperateVM.class);
        bottomViewStatusVM = new ViewModelProvider(getActivity3()).get(BottomViewStatusVM.class);
        // The check keeps a second registration from throwing if the layer is built again for the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    /**
     * Full teardown: removes the container, hides the window flag and forgets the extension so a
     * new game may open.
     */
    private void resetGame() {
        if (gameContainerFragment != null) {
            getFragmentManager().beginTransaction().remove(gameContainerFragment).commitAllowingStateLoss();
        }
        globalVm.setGameWindowShown(false);
        gameContainerFragment = null;
        currentExtension = null;
        keepGameWhenMinimized = false;
    }

    /**
     * The draw-guess case sets its own values first, but textRes, iconRes, colorRes, dividerRes
     * and the four scale resources are reassigned below for every type, so from that case only
     * arrowRes, paddingDp and the two sizes (when corner is not positive) survive.
     */
    private ViewStyleConfig buildWindowStyle(ExtensionInfo extensionInfo, LiveRoomJumpType liveRoomJumpType) {
        ViewStyleConfig windowStyle = new ViewStyleConfig();

        switch (liveRoomJumpType) {
            case ROOM_DRAW_GAME_PREFIX:

                windowStyle.textRes = R.drawable.game_drawguess_close;
                windowStyle.iconRes = R.drawable.game_drawguess_minimize;


                windowStyle.arrowRes = R.drawable.game_drawguess_bg;
                windowStyle.colorRes = R.drawable.game_drawguess_but_vol;
                windowStyle.dividerRes = R.drawable.game_drawguess_but_mute;

                windowStyle.titleSize = 24;
                windowStyle.subtitleSize = 20;
                windowStyle.paddingDp = 6;

                windowStyle.emptyRes = R.drawable.scale_indicator_tl_r20;
                windowStyle.errorRes = R.drawable.scale_indicator_tr_r20;
                windowStyle.loadingRes = R.drawable.scale_indicator_br_r20;
                windowStyle.retryRes = R.drawable.scale_indicator_bl_r20;
                break;
            default:
                break;
        }


        windowStyle.textRes = R.drawable.in_room_game_close;
        windowStyle.iconRes = R.drawable.in_room_game_minimize;
        windowStyle.colorRes = R.drawable.party_game_but_vol;
        windowStyle.dividerRes = R.drawable.party_game_but_mute;

        // A positive corner overrides both sizes; for example corner 12 makes titleSize and
        // subtitleSize 12, while corner 0 leaves 24 and 20 for draw-guess and the defaults for
        // other types.
        if (extensionInfo.getCorner() > 0) {
            windowStyle.titleSize = extensionInfo.getCorner();
        }

        windowStyle.emptyRes = R.drawable.window_edit_one;
        windowStyle.errorRes = R.drawable.window_edit_three;
        windowStyle.loadingRes = R.drawable.window_edit_fore;
        windowStyle.retryRes = R.drawable.window_edit_two;
        windowStyle.showButton = extensionInfo.getSoundsEnable();

        windowStyle.titleText = extensionInfo.getSoundsImgOnUrl();

        windowStyle.subtitleText = extensionInfo.getSoundsImgOffUrl();
        windowStyle.buttonText = extensionInfo.getMinWindowImgUrl();
        windowStyle.hintText = extensionInfo.getCloseWindowImgUrl();
        windowStyle.emptyText = extensionInfo.getBorderImgUrl();
        windowStyle.showIcon = extensionInfo.getShowCloseWindowButton();
        windowStyle.showDivider = extensionInfo.getOnlyAnchorClose();
        windowStyle.showSubtitle = extensionInfo.getShowMinWindowButton();

        if (extensionInfo.getCorner() > 0) {
            windowStyle.subtitleSize = extensionInfo.getCorner();
        }

        // When only the host may close, the title shows only to the host and the hint always
        // shows; otherwise the hint is hidden and the title shown.
        if (windowStyle.showDivider) {
            windowStyle.showTitle = isCastActivity();
            windowStyle.showHint = true;
        } else {
            windowStyle.showHint = false;
            windowStyle.showTitle = true;
        }


        return windowStyle;

    }


    /**
     * Scans the bottom list for game or draw-game entries whose extension JSON carries the same
     * gameId; meme-game entries are not matched, and entries whose JSON fails to parse are
     * skipped.
     */
    private LiveRoomActBean findBeanByGameId(String gameId) {
        if (operateViewModel == null) {
            return null;
        }

        GetLiveRoomListEventResponse.LiveRoomListEventData value = operateViewModel.getRoomListValue().getValue();

        if (value != null && value.bottomList != null && value.bottomList.size() != 0) {
            for (LiveRoomActBean next : value.bottomList) {
                if (next != null) {
                    try {
                        if (next.activityCode() != LiveRoomJumpType.ROOM_GAME_PREFIX && next.activityCode() != LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX) {
                            continue;
                        }

                        ExtensionInfo extensionInfo = JsonUtils.fromJsonString(next.extension, ExtensionInfo.class);
                        if (extensionInfo != null && TextUtils.equals(extensionInfo.getGameId(), gameId)) {
                            return next;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses room activity extension into the social game payload used by this layer.
     */
    private ExtensionInfo parseExtensionInfo(LiveRoomActBean liveRoomActBean) {
        // Returns null for any other activity type or when parsing throws; the entry's url is
        // copied into the payload as the game URL.
        try {
            LiveRoomJumpType eventCode = liveRoomActBean.activityCode();
            if (eventCode == LiveRoomJumpType.ROOM_MEME_GAME || eventCode == LiveRoomJumpType.ROOM_GAME_PREFIX || eventCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX) {
                ExtensionInfo info = JsonUtils.fromJsonString(liveRoomActBean.extension, ExtensionInfo.class);
                info.setGameUrl(liveRoomActBean.url);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps live-room jump type to container game type.
     */
    private int getGameType(LiveRoomActBean liveRoomActBean) {
        // Maps a null entry to -1, a meme game to 5, the game and draw-game types to 7, and
        // anything else to 0.
        if (liveRoomActBean == null) {
            return -1;
        }
        LiveRoomJumpType eventCode = liveRoomActBean.activityCode();
        if (eventCode == LiveRoomJumpType.ROOM_MEME_GAME) {
            return 5;
        }
        if (eventCode == LiveRoomJumpType.ROOM_GAME_PREFIX|| eventCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX) {
            return 7;
        }
        return 0;
    }

    private void clearCurrentActivity() {
        // Uses id 0 when nothing is current, so the bottom bar is still told to hide.
        updateBottomViewModel(View.GONE, currentActivity == null ? 0 : currentActivity.id);
        currentActivity = null;
    }

    private boolean isGameFragmentInactive() {
        if (gameContainerFragment == null) {
            return true;
        }
        Lifecycle.State currentState = gameContainerFragment.getLifecycle().getCurrentState();
        // INITIALIZED counts as inactive, so a container that was created but never attached or
        // was torn down can be replaced.
        return currentState == Lifecycle.State.DESTROYED
                || currentState == Lifecycle.State.INITIALIZED;
    }

    private boolean isBottomViewShown() {
        Boolean value = globalVm.getBottomViewShown().getValue();
        return value != null && value;
    }

    private boolean isLudoGamePlaying() {
        if (getActivity3() instanceof LiveShowInterface) {
            return ((LiveShowInterface) getActivity3()).isLudoPlaying();
        }
        return false;
    }

    /**
     * A new container is built only when none is active or no extension is tracked; the entry read
     * with get(5) blocks opening while its isGamePlaying flag is set.
     */
    private void openGameIfAllowed(ExtensionInfo extensionInfo, LiveRoomActBean liveRoomActBean) {
        if (gameContainerFragment == null || isGameFragmentInactive() || currentExtension == null) {
            Object gameStatus = GlobalBizMgr.getInstance().get(5);
            if (!(gameStatus instanceof CocosPlayingData) || !((CocosPlayingData) gameStatus).isGamePlaying) {
                showGameFragment(extensionInfo, getGameType(liveRoomActBean), buildWindowStyle(extensionInfo, liveRoomActBean.activityCode()));
            } else {
                ToastUtils.makeText(getActivity3(), R.string.one_game_same_time).show();
                return;
            }
        }

        // Runs even when a window was already open, so the bottom bar still points at this
        // activity.
        keepGameWhenMinimized = true;
        setCurrentActivity(liveRoomActBean);
    }

    private void handleGamingStatus(GamingStatusMsg gamingStatusMsg) {
        // Type 2 ends the game: the bottom entry is hidden and the window removed before any text
        // is queued.
        if (gamingStatusMsg.getType() == 2) {
            clearCurrentActivity();
            resetGame();
        }
        String message = gamingStatusMsg.getMsg();
        // Any non-empty text goes to the RTM queue, whatever the status type.
        if (!TextUtils.isEmpty(message)) {
            TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2, message));
        }

    }

    private void showGameFragment(ExtensionInfo extensionInfo, int i, ViewStyleConfig viewStyleConfig) {
        if (extensionInfo == null || viewStyleConfig == null) {
            return;
        }
        // Set before the transaction, so the extension stays tracked even if the commit below
        // throws.
        currentExtension = extensionInfo;
        RoomGameContainerFragment oldContainer = gameContainerFragment;
        gameContainerFragment = new RoomGameContainerFragment();
        gameContainerFragment.applyExtensionInfo(extensionInfo);
        gameContainerFragment.setGameType(i);
        gameContainerFragment.setHomeOwner(isCastActivity());
        gameContainerFragment.setStreamId(getStreamId2());
        gameContainerFragment.setCloseListener(this);
        gameContainerFragment.setGameConfig(viewStyleConfig);
        gameContainerFragment.setGameFragmentClass(InRoomGameFragment.class.getName());
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (oldContainer != null) {
                fragmentTransaction.remove(oldContainer);
            }
            // Removing the old container and adding the new one in one synchronous commit leaves
            // at most one container in the drag placeholder.
            fragmentTransaction
                    .add(R.id.drag_place_holder, gameContainerFragment, null)
                    .commitNowAllowingStateLoss();
            globalVm.setGameWindowShown(true);
        } catch (Exception e) {
            e.printStackTrace();
            KibanaFactory.createKibana(tag).rootSubFlow("openGame").addRootInfo("gameType", i).addExceptionInfo(e).send();
        }
    }

    private void handleGameStartMessage(String data) {
        NettyMsgBody<GameStartMsg> msg = JsonUtils.fromJsonType(data, new TypeToken<NettyMsgBody<GameStartMsg>>() {
        }.getType());
        if (msg == null || msg.getData() == null) {
            return;
        }

        // Start messages for a gameId missing from the current room list are ignored.
        LiveRoomActBean act = findBeanByGameId(msg.getData().getGameId());
        if (act == null) {
            return;
        }

        ExtensionInfo info = parseExtensionInfo(act);
        // executeInCached defers the opening step instead of running it inline while the socket
        // message is handled.
        executeInCached(() -> openGameIfAllowed(info, act));
    }

    private void handleGamingStatusMessage(String data) {
        NettyMsgBody<GamingStatusMsg> msg = JsonUtils.fromJsonType(data, new TypeToken<NettyMsgBody<GamingStatusMsg>>() {
        }.getType());
        if (msg == null || msg.getData() == null) {
            return;
        }

        final GamingStatusMsg gamingStatusMsg = msg.getData();
        if (gamingStatusMsg == null) {
            return;
        }

        // The host ignores type 0 status messages; viewers handle every type.
        if (isCastActivity() && gamingStatusMsg.getType() == 0) {
            return;
        }

        executeInCached(() -> handleGamingStatus(gamingStatusMsg));
    }

    private void handleRoomListData(GetLiveRoomListEventResponse.LiveRoomListEventData liveRoomListEventData) {
        if (liveRoomListEventData == null || liveRoomListEventData.bottomList == null || liveRoomListEventData.bottomList.size() == 0) {
            return;
        }

        int size = liveRoomListEventData.bottomList.size();
        // Only the first entry with status 1 is used; it becomes the current activity and
        // extension even when no window is opened for it.
        for (int i = 0; i < size; i++) {
            LiveRoomActBean liveRoomActBean = liveRoomListEventData.bottomList.get(i);
            ExtensionInfo ext = parseExtensionInfo(liveRoomActBean);
            if (ext != null && ext.getStatus() == 1) {
                setCurrentActivity(liveRoomActBean);
                currentExtension = ext;
                // Skips opening when a game was already auto-opened in this room or a live
                // container exists.
                if (hasOpenedGame || !(gameContainerFragment == null || isGameFragmentInactive())) {
                    return;
                }
                hasOpenedGame = true;
                showGameFragment(currentExtension, getGameType(liveRoomActBean), buildWindowStyle(currentExtension, liveRoomActBean.activityCode()));
                return;
            }
        }
        // With no entry at status 1 and no tracked extension, the bottom bar entry is hidden.
        if (currentExtension == null) {
            clearCurrentActivity();
        }
    }

    private void setCurrentActivity(LiveRoomActBean liveRoomActBean) {
        if (liveRoomActBean == null) {
            return;
        }
        currentActivity = liveRoomActBean;
        updateBottomViewModel(View.VISIBLE, liveRoomActBean.id);
    }

    private void updateBottomViewModel(int visibility, long id) {
        if (bottomViewStatusVM != null) {
            bottomViewStatusVM.setModel(new BottomViewModel(visibility, id));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOpenGame(ReactionGameGuideBizLayer.Marker marker) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration is guarded because onReleaseResource unregisters too and either may run
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onGameClose() {
        globalVm.setGameWindowShown(false);
        gameContainerFragment = null;
        currentExtension = null;
        keepGameWhenMinimized = false;
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Clearing hasOpenedGame lets the next room's list auto-open its game again.
        resetGame();
        clearCurrentActivity();
        hasOpenedGame = false;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        hasOpenedGame = false;
    }

    @Override
    public void onMinimize() {
        // Only the reference is dropped; the container is not removed here, so a later open
        // replaces nothing.
        globalVm.setGameWindowShown(false);
        gameContainerFragment = null;
        // Keeping currentExtension makes a game opened by a start message still count as running,
        // so other games stay blocked.
        if (!keepGameWhenMinimized) {
            currentExtension = null;
            keepGameWhenMinimized = false;
        }
        //最小化直接静音
        AppState.videoMuted=true;
    }

    @Override
    public void onReceiveNettyText(String content, String type, int i, long j) {
        if (TextUtils.equals(type, "mall_live_game_start")) {
            handleGameStartMessage(content);
        } else if (TextUtils.equals(type, "mall_live_user_action")) {
            handleGamingStatusMessage(content);
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onTriggerFunction(int i) {
        return MoreFunctionHelper.handleTriggerFunction(this, i);
    }

    /**
     * Every path returns false. Game and draw-game types need the second room type, and non-hosts
     * need the bottom bar model visible for this same activity id.
     */
    @Override
    public boolean onTriggerOperation(LiveRoomJumpType liveRoomJumpType, LiveRoomActBean liveRoomActBean) {
        if (liveRoomJumpType == null || TextUtils.isEmpty(liveRoomJumpType.toString())) {
            return false;
        }
        if (liveRoomJumpType != LiveRoomJumpType.ROOM_GAME_PREFIX && liveRoomJumpType != LiveRoomJumpType.ROOM_MEME_GAME && liveRoomJumpType != LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX) {
            return false;
        }
        if ((liveRoomJumpType == LiveRoomJumpType.ROOM_GAME_PREFIX||liveRoomJumpType ==LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX)) {
            if (!isRoomTypeSecond()) {
                ToastUtils.makeText(getContext(), R.string.event_text_1).show();
                return false;
            }
            if (!isCastActivity() && (bottomViewStatusVM == null || bottomViewStatusVM.getModelLiveData() == null || bottomViewStatusVM.getModelLiveData().getValue() == null || (bottomViewStatusVM.getModelLiveData().getValue().visibility != View.VISIBLE || bottomViewStatusVM.getModelLiveData().getValue().actId != liveRoomActBean.id))) {
                ToastUtils.makeText(getContext(), R.string.partyroom_game_tost1).show();
                return false;
            }

        }

        ExtensionInfo extensionInfo;
        Object gameStatus = GlobalBizMgr.getInstance().get(5);
        // Blocks while a Ludo game or the entry read with get(5) reports a game playing.
        if (isLudoGamePlaying() || (gameStatus instanceof CocosPlayingData && ((CocosPlayingData) gameStatus).isGamePlaying)) {
            //如果已经有其他游戏正在进行
            ToastUtils.makeText(getActivity3(), R.string.one_game_same_time).show();
        } else if ((extensionInfo = parseExtensionInfo(liveRoomActBean)) == null) {
            return false;
        } else {
            // Entries flagged as coming from the bottom are left to other handling.
            if (extensionInfo.getFromBottom()) {
                return false;
            }
            if (isBottomViewShown() && currentExtension != null && TextUtils.equals(currentExtension.getGameId(), extensionInfo.getGameId())) {
                //底部游戏窗口，处于展开状态，且游戏一致，退出不处理
            } else {
                // Refuses when the bottom view is shown or a different game is tracked; for
                // example a tracked gameId "a" and a tapped "b" gives the toast, while no tracked
                // game and a hidden bottom view opens the window.
                if (isBottomViewShown() || !(currentExtension == null || TextUtils.equals(currentExtension.getGameId(), extensionInfo.getGameId()))) {
                    ToastUtils.makeText(getActivity3(), R.string.one_game_same_time).show();
                } else {
                    showGameFragment(extensionInfo, getGameType(liveRoomActBean), buildWindowStyle(extensionInfo, liveRoomActBean.activityCode()));
                }
            }
            return false;
        }
        return false;
    }


    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        // Observing alone would wait for the next change, so the current value is also processed
        // right away.
        operateViewModel.getRoomListValue().observe(getActivity3(), data -> handleRoomListData(data));
        handleRoomListData(operateViewModel.getRoomListValue().getValue());
    }
}

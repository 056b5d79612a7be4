package chat.meme.inke.activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.baoxiang.ui.SelvaNiaFragmentDialog;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoStartFragment;
import chat.meme.inke.game.cocos_game.ludo.model.LudoData;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayerFull;
import chat.meme.inke.game.h5_game.H5GameDialog;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.activity.LiveRoomActivityDialog;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.op_presenter.IOperateService;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.party.store.PartyStoreDialog;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.comboanim.ComboAnimView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import agent.AgentManager;
import app.config.AppState;
import app.util2.PreferenceStore2;
import app.download3.HomeGameDownloadManager;
import live.gamenotice.GameRecommendSender;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import app.room.layer.LayerManager;
import app.liveroom.operate.LiveRoomOperateView;
import permission.PermissionCallback;
import roomstate.RoomStateHolder;
import rx.Subscription;
import scheme.SchemeRouter;
import scheme.SchemeUri;
import toast.ToastUtils;
import app.tourist.TouristManager;

/**
 * Base for live room screens. It wires the operate-activity callbacks, bottom bar clicks and group
 * chat entry shared by host and audience; isCast() separates the two roles throughout.
 */
public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback,
        LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener,
        IBroadcastBridge, LiveRoomCommunication, IGiftCommunication,
        Observer<IGiftItem>, LudoLifecycleCallback,
        TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

    protected HeartViewCache cacheManager;

    protected AgentManager agentManager;
    public EmojiRootPanel emojiPanel;
    @Nullable
    public StreamFeed streamFeed2;
    public boolean isPaused2 = false;
    protected long roomId;

    public PartyStoreDialog partyStoreDialog;
    public int roomTypeCode = 113;

    protected LiveRoomFansManager fansManager;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

    protected RadioWavePanelView radioWavePanel;
    public RadioRoomInfoResponse radioRoomInfo;
    /**
     * Volatile so reads from other threads see the latest value. It is passed to the fans manager
     * and the super box dialog.
     */
    protected volatile long lastActiveTime;
    @Nullable
    public BarrageManager liveManager2;
    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;

    @BindView(R.id.reaction_view)
    ReactionView reactionView;

    @Nullable
    @BindView(R.id.left_room_operate_view)
    RoomLooperOperateView roomLeftOperateView;

    ImageView moreIconView;

    /**
     * 底部节点控件
     */
    LiveRoomOperateView bottomOperateView;

    public RoomOperateBottomDialog bottomOperateDialog;
    /**
     * 游戏容器
     */
    private H5GameDialog h5GameDialog;

    View activeGameView;

    SimpleDraweeView anchorView;

    /**
     * 底部活动信息
     */
    public ActOperaLiveRoomExtension operateExtension;

    public boolean isLandscape;

    protected StreamFeed pendingStreamFeed;

    protected boolean isActivityPaused;

    protected UserInfoDialog userInfoDialog;

    protected LegacyPermissionRequest permissionHelper;

    private LudoStartFragment ludoStartFragment;

    SelvaNiaFragmentDialog selvaNiaDialog;

    private PromotionHelper promotionHelper = null;

    private Drawable backgroundDrawable2;

    public YoutubePlayFragment youtubePlayFragment;
    public ComboAnimView comboAnimView;

    public TigerCounterManager roomManager;

    protected RoomStateHolder roomStateHolder;

    protected GroupMessageHandler groupMessageHandler;

    private Subscription operateSubscription;

    private List<LiveRoomActBean> liveRoomActBeans;

    private boolean isFloatLabelShowing = false;

    /**
     * Serializes the bottom-view update in showOperateExtension, including removal from
     * liveRoomActBeans. callBackShowBottomView replaces that list without taking this lock.
     */
    private final ReentrantLock operateLock = new ReentrantLock();

    /**
     * 底部标签事件
     */
    IOperateService.IOperateViewCallBack operateViewCallback = new IOperateService.IOperateViewCallBack() {
        // Lazily fetched and cached. The provider returns the same activity-scoped instance either
        // way.
        private OperateVM operateVm;

        public void showOperateExtension(ActOperaLiveRoomExtension extension) {
            if (roomManager != null) {
                roomManager.updateScore(roomId, extension.score);
            }
            operateExtension = extension;
            if (fansManager != null) {
                // ViewModelProvider scoped to this activity returns the same OperateVM that
                // callBackOperatorData fills, so the fans manager sees the latest operator data.
                OperateVM vm = new ViewModelProvider(LiveShowActivity.this).get(OperateVM.class);
                fansManager.setOperateData(vm.getOperatorData());
                fansManager.updateIronFans(extension.ironFans, lastActiveTime);
            }
            // Show the user task guide message once per user
            if (!isCast() && PreferenceStore2.getInstance().isSwitchOn("USER_BENEFIT_BANNER")
                    && !PreferenceStore2.getStore("user_task")
                    .getBoolean(PersonalInfoHandler.getInstance().getUid() + "_user_task", false)) {
                // The once-only flag is keyed as uid + "_user_task" in the "user_task" store. It
                // is set only after the message is queued, and is never set while the switch is
                // off or on the host side.
                RTMMessage message = new RTMMessage<>(LoginCache.getUid(),
                        PersonalInfoHandler.getInstance().getNickName(), 0L, "", 0, "");
                message.setUiCategory("guide1");
                message.hasImageBorder = true;
                ReactionResMgr.getInstance()
                        .applyNoticeBanner(message, "usertask_entrance_room", "gameroom_notice_bn",
                                SchemeUri.SCHEMA_LIVE_ROOM_USER_TASK.getUri(),
                                PersonalInfoHandler.getInstance().getPortraitUrl());
                addPublicMessage(message);
                PreferenceStore2.getStore("user_task")
                        .setBoolean(PersonalInfoHandler.getInstance().getUid() + "_user_task", true);
            }
            try {
                operateLock.lock();
                if (bottomOperateView != null) {
                    // An empty bottomOutsideCode clears the bottom view. A code the view does not
                    // know leaves it untouched.
                    if (!TextUtils.isEmpty(extension.bottomOutsideCode)) {
                        if (bottomOperateView.hasCode(extension.bottomOutsideCode)) {
                            LiveRoomActBean mora = null;
                            if (liveRoomActBeans != null && !liveRoomActBeans.isEmpty()) {
                                for (int n = 0; n < liveRoomActBeans.size(); n++) {
                                    if (TextUtils.equals(liveRoomActBeans.get(n).code, extension.bottomOutsideCode)) {
                                        // The matched bean is removed from liveRoomActBeans, so a
                                        // second call with the same bottomOutsideCode finds
                                        // nothing and clears the view instead of binding again. A
                                        // fresh list from callBackShowBottomView makes it bindable
                                        // again.
                                        mora = liveRoomActBeans.remove(n);
                                        break;
                                    }
                                }
                            }
                            bottomOperateView.setOnBottomOperateClickListener(bottomClickListener);
                            // Only MORA and DICE beans get the agent manager. Other codes are
                            // bound without it.
                            if (mora != null && (TextUtils.equals(mora.code, LiveRoomJumpType.MORA.toString())
                                    || TextUtils.equals(mora.code, LiveRoomJumpType.DICE.toString()))) {
                                bottomOperateView.setControlManager(agentManager);
                            }
                            if (mora != null) {
                                bottomOperateView.bind(mora, buildWheelShareData());
                            } else if (bottomOperateView.getChildCount() > 0) {
                                bottomOperateView.clear();
                            }
                        }
                    } else if (bottomOperateView.getChildCount() > 0) {
                        bottomOperateView.clear();
                    }
                }
            } finally {
                operateLock.unlock();
            }
        }

        @Override
        public void callBackOperatorData(GetLiveRoomListEventResponse.LiveRoomListEventData data) {
            if (operateVm == null) {
                operateVm = new ViewModelProvider(LiveShowActivity.this).get(OperateVM.class);
            }
            operateVm.setSignKey(data.signKey);
            operateVm.setOperatorData(data);
        }

        @Override
        public void callBackShowBottomView(List<LiveRoomActBean> beans, ActOperaLiveRoomExtension moraExtension) {
            // Stored before the null check, so a null list also wipes what showOperateExtension
            // can bind later. loadBottomOperate still runs in that case.
            liveRoomActBeans = beans;
            try {
                if (bottomOperateDialog != null && bottomOperateDialog.isVisible()) {
                    // Dismissal failures are swallowed so the refresh below still runs.
                    bottomOperateDialog.dismissAllowingStateLoss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadBottomOperate();
            if (beans == null) {
                return;
            }
            // moraExtension is dereferenced whenever roomManager, fansManager or bottomOperateView
            // is set.
            showOperateExtension(moraExtension);
            // initRedEnvelope runs at most once per callback, on the first red-envelope bean.
            for (LiveRoomActBean bean : beans) {
                LiveRoomJumpType code = bean.activityCode();
                if (code == LiveRoomJumpType.REDENVELOPE_V2 || code == LiveRoomJumpType.JEWEL_RED_PACKET) {
                    initRedEnvelope();
                    break;
                }
            }
            // With an in-room game visible and no bottom dialog, seat views are left as they are.
            if (activeGameView != null && activeGameView.getVisibility() == View.VISIBLE) {
                if (bottomOperateDialog == null) {
                    return;
                }
            }
            updateSeatViewVisibility(false);
        }

        @Override
        public void callBackShowLeftView(List<LiveRoomActBean> beans) {
            if (beans == null || beans.isEmpty()) {
                isFloatLabelShowing = false;
                if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                    roomLeftOperateView.clear();
                    roomLeftOperateView.setVisibility(View.GONE);
                }

                pagedView.removePage(roomLeftOperateView);
            } else {
                // These room types never show the left operate view. The early return leaves
                // isFloatLabelShowing at its previous value.
                if (AppState.FlagMatchers.isType4096Group(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType()) || isRoomTypeAllowed()) {
                    if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                        roomLeftOperateView.clear();
                        roomLeftOperateView.setVisibility(View.GONE);
                    }
                    return;
                }
                isFloatLabelShowing = true;
                // When interaction is possible, old content is cleared first. The view is re-added
                // and re-initialised just below.
                if (canInteract()) {
                    if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
                        roomLeftOperateView.clear();
                        roomLeftOperateView.setVisibility(View.GONE);
                    }
                }
                pagedView.addPage(roomLeftOperateView);
                if (roomLeftOperateView != null) {
                    roomLeftOperateView.setVisibility(View.VISIBLE);
                    roomLeftOperateView.init(LiveShowActivity.this, false, getRoomType());
                    roomLeftOperateView.setData(beans, isCast());
                }
            }
        }

        @Override
        public void callbackYoutubeDisplay(boolean isVisible) {
            // The more icon follows YouTube visibility only in type-8 rooms.
            if (AppState.FlagMatchers.isType8(getRoomType())) {
                if (moreIconView != null) {
                    moreIconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public void callbackLudoGame(String tag, LudoData ludoData) {
            if (ludoData == null) {
                return;
            }
            // Data for another stream is dropped. With no current feed, any stream is accepted.
            if (streamFeed2 != null && streamFeed2.getStreamId() != ludoData.getStreamId()) {
                return;
            }
            int ludoPlayId = ludoData.getLudoPlayId();
            // Only the audience side reacts, and only when the game already has at least one
            // player.
            if (!isCast()) {
                LinkedTreeMap<String, LudoPlayerFull> ludo = ludoData.getLudo();
                if (ludo == null || ludo.size() == 0) {
                    return;
                }
                onLudoCreated("audience", ludoData, ludoData.getGameType(), tag, ludoPlayId, ludoData.isRankOpen());
            }
        }

        @Override
        public void callbackMessageGame(List<LiveRoomActBean> beans) {
            if (!isCast() && beans != null && beans.size() != 0) {
                // Kept in a static field, so the list outlives this activity.
                GameRecommendSender.liveRoomBeans = beans;
                for (LiveRoomActBean bean : beans) {
                    ExtensionInfo ext = JsonUtils.fromJsonString(bean.extension, ExtensionInfo.class);
                    // Each game not yet installed for its version is marked downloading before the
                    // download starts.
                    if (!HomeGameDownloadManager.getInstance().isGameInstalled(ext.getVersion(), ext.getGameId())) {
                        String key = HomeGameDownloadManager.getInstance().buildGameKey(ext.getVersion(), ext.getGameId());
                        HomeGameDownloadManager.getInstance().markDownloading(ext.getVersion(), ext.getGameId());
                        HomeGameDownloadManager.getInstance().downloadGameWithFlags(key, ext.getGameId(), ext.getZipUrl(), ext.getVersion(), false, false);
                    }
                }
            }
        }

        @Override
        public void callBackSpecial(List<LiveRoomActBean> beans) {
            // The second argument is true only for the audience side.
            handleActivities(beans, !isCast());
        }

        /**
         * 是否已结束的界面
         */
        @Override
        public boolean isActivityFinishing() {
            return isFinishing();
        }
    };

    protected OnBottomOperateClickListener bottomClickListener = new OnBottomOperateClickListener() {

        @Override
        public void onUpdateRedPoint() {

        }

        @Override
        public void reloadOperate() {
            refreshLiveOperateData();
        }

        @Override
        public void onItemClick(LiveRoomJumpType code, LiveRoomActBean act) {
            // Clicks arriving after finish() are ignored.
            if (isFinishing()) return;

            if (code == LiveRoomJumpType.LIVE_ROOM_GAME) {
                Object playing = GlobalBizMgr.getInstance().getBiz(5);
                // A game already marked as playing blocks opening another one.
                if (playing instanceof CocosPlayingData && ((CocosPlayingData) playing).isGamePlaying)
                    return;

                if (!TextUtils.isEmpty(act.targetUrl) && SchemeRouter.matches(act.targetUrl, SchemeUri.SCHEMA_GAME)) {
                    // Strips the game scheme prefix and appends the anchor id with "&", so the
                    // remaining path is expected to carry a query already. For example, "x?a=1"
                    // becomes "x?a=1&anchorId=42".
                    String path = act.targetUrl.substring(SchemeUri.SCHEMA_GAME.length());
                    path += "&anchorId=" + getLiveUid();
                    h5GameDialog = H5GameDialog.newInstance(path, isCast());
                    h5GameDialog.show(getSupportFragmentManager(), "h5_game_dialog");
                }
            } else if (code == LiveRoomJumpType.DICE || code == LiveRoomJumpType.MORA) {
                onResumeState();
                if (reactionView != null) {
                    reactionView.scrollToBottomIfNear();
                }
            } else if (code == LiveRoomJumpType.LUDO) {
                // Checks run in order: party room, host only, YouTube-while-paused, then no other
                // game running. The first failing check shows its toast.
                if (!isPartyRoom()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.event_text_1).show();
                } else if (!isCast()) {
                    ToastUtils.makeText(getApplicationContext(), R.string.partyroom_game_tost1).show();
                } else if (youtubePlayFragment != null && isActivityPaused) {
                    String msg = getString(R.string.party_toast_only);
                    new ToastUtils(getApplicationContext(), msg).show();
                } else {
                    Object playing = GlobalBizMgr.getInstance().getBiz(5);
                    //已经正在进行中
                    if (playing instanceof CocosPlayingData && ((CocosPlayingData) playing).isGamePlaying) {
                        ToastUtils.makeText(getApplicationContext(), R.string.one_game_same_time).show();
                        return;
                    }

                    if (isLudoPlaying() || isInRoomGameVisible()) {
                        ToastUtils.makeText(getApplicationContext(), R.string.one_game_same_time).show();
                        Log.w(tag, "openRbCatPanel: ludo game playing,can't open rb-cat!");
                        return;
                    }

                    if (isCast()) {
                        ludoStartFragment = LudoStartFragment.newInstance();
                        ludoStartFragment.show(getSupportFragmentManager(), "ludo_game_start");
                    }
                }
            } else if (code == LiveRoomJumpType.SELVANIA) {
                // Created once and reused, so the status URL, lastActiveTime and roomId come from
                // the first click.
                if (selvaNiaDialog == null) {
                    selvaNiaDialog = SelvaNiaFragmentDialog.newInstance(NetworkUtils.buildUrl(act.statusUrl), lastActiveTime, roomId);
                }
                selvaNiaDialog.show(getSupportFragmentManager(), "selvaNia");
            } else if (code == LiveRoomJumpType.ROOM_BOTTOM_MORE_GAME) {
                if (bottomOperateDialog != null) {
                    bottomOperateDialog.dismiss();
                }
                showBottomGameDialog();
            } else if (code == LiveRoomJumpType.MULTICHATSHOP) {
                // Reused across clicks like the super box dialog.
                if (partyStoreDialog == null) {
                    partyStoreDialog = PartyStoreDialog.create();
                }
                partyStoreDialog.show(getSupportFragmentManager(), "PartyStoreDialog");
                // Opening the shop turns off its tip flag.
                PreferenceStore2.getInstance().setBoolean("PARTY_STORE_TIP", false);
                Analytics2.trackBasicEvent("party_shop_click", 0L, 0L, "", "", 0L, "");
            } else if (code == LiveRoomJumpType.MYFAMILY) {
                openFamilyHome();
            } else if (code == LiveRoomJumpType.ALL_ACTIVITY) {//全部活动
                new LiveRoomActivityDialog().show(getSupportFragmentManager(), "allActivity");
            } else {
                // Codes not handled here go to the layer manager.
                LayerManager.getInstance().onTriggerOperation(code, act);
            }
        }
    };

    private HashMap<String, Long> lastEnterTimes = new HashMap<>();

    private List<RTMMessage> pendingMessages = new ArrayList<>();
    private boolean guideShown = false;

    protected IGroupChatEntranceListener groupChatEntranceListener = new IGroupChatEntranceListener() {
        @Override
        public void onShowGroupChatJoinListView() {
            // Tourist blocking is checked before any room-type logic.
            if (TouristManager.getInstance().isTouristBlocked(LiveShowActivity.this)) {
                return;
            }
            // Read as (!party && !videoParty) || isCast: the host and non-party rooms open
            // directly, while the audience in party rooms must request to join.
            if (!isPartyRoom() && !isVideoPartyRoom() || isCast()) {
                openGroupChatJoin();
            } else {
                requestGroupChatJoin();
            }
        }

        @Override
        public void onShowPermissionDialog() {
            String[] permissions;
            String[] permissionNames;
            // Audio only, unless it is a video party or a normal/PK room, which also need the
            // camera. permissionNames stays index-aligned with permissions for the denied dialog.
            if (!isVideoPartyRoom() && !isNormalOrPkRoom()) {
                permissions = new String[]{"android.permission.RECORD_AUDIO"};
                permissionNames = new String[]{getString(R.string.audio_permission)};
            } else {
                permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
                permissionNames = new String[]{getString(R.string.audio_permission),
                        getString(R.string.camera_permission)};
            }
            permissionHelper = LegacyPermissionRequest.create().with(LiveShowActivity.this).requestCode(1001)
                    .permissions(permissions).callback(new PermissionCallback() {
                @Override
                public boolean onDenied(int requestCode, @NonNull List<String> list) {
                    // Reads the field when the callback fires, so the most recent request shows
                    // the denied dialog.
                    LegacyPermissionRequest request = permissionHelper;
                    if (request != null) {
                        request.showDeniedDialog(LiveShowActivity.this, getString(R.string.multi_video2), permissionNames);
                    }
                    return true;
                }

                @Override
                public void onGranted(int requestCode) {
                    super.onGranted(requestCode);
                    // Granting the permissions opens the join view directly, skipping the request
                    // path.
                    openGroupChatJoin();
                }
            });
            permissionHelper.request();
        }
    };
}

package chat.meme.inke.activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.p_2;
import androidx.lifecycle.Observer;

import chat.meme.inke.manager.BarrageManager;
import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.baoxiang.ui.SelvaNiaFragmentDialog;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoStartFragment;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.LandGuestVm;
import chat.meme.inke.live.guest.contirbution.GuestContributionPanel;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.live.panel.FontSizeSetPanel;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.translate.TranslatePanel;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import agent.AgentManager;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.DrawableFactory;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import app.config.AppState;

import display.ClickGuard;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import events.OperatePanelEvent;
import events.PartySingEvent;
import events.TranslatePanelEvent;

import hoursrank.HoursRankConfig;
import hoursrank.HoursRankStatus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import app.prop.VipMarqueeController;

import ui.menu.MenuItem2;

import app.room.operate.RoomBottomOperateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.party.PartyRoomManager;

import permissions.PermissionCallback2;

import app.pip.util.PipManager;

import rx.Observable;

import zalrador.ZalraDorManager;

import toast.ToastUtils;

import tyrantgit.widget.HeartLayout;

import views.ViewFinder;

/**
 * This is the abstract base for live-room screens. Through these interfaces it receives room
 * control, kick-out, guard, gift, game lifecycle, touch delegation and emoji callbacks.
 */
public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback, LiveShowInterface,
        TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge,
        LiveRoomCommunication, IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback,
        TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

    public int roomTypeCode = 113;
    protected boolean isActivityPaused;
    protected StreamInfo streamInfo;
    protected ChatRoomVM chatRoomVm;
    public Handler uiHandler2;
    @BindView(R.id.heart_layout)
    @Nullable
    HeartLayout heartLayout;

    /**
     * This is static, so every instance shares it; nothing in this class resets it.
     */
    public static boolean castExitFlag = false;
    protected HeartViewCache cacheManager;

    @Nullable
    public StreamFeed streamFeed2;
    protected long roomId;
    public String title;
    protected volatile long lastActiveTime;
    protected BarrageManager liveManager2;

    ViewGroup container;
    protected GiftPanelRoot giftPanelRoot;
    @Nullable
    public AgentManager agentManager;
    public RadioRoomInfoResponse radioRoomInfo;
    protected ZalraDorManager liveStateHolder;
    protected boolean isChatEnabled = true;
    protected boolean isGiftEnabled = false;
    protected String defaultCoverUrl;
    protected int castRoomMode = 0;
    protected LiveRoomFansManager fansManager;
    protected LandGuestVm landGuestVm;
    public GlobalVarViewModel globalVarViewModel;
    FrameLayout groupChatContainer = null;
    @Nullable
    GiftSenderInfoView giftSenderInfoView;
    /**
     * 群聊弹窗
     */
    @Nullable
    public GroupChatJoinDialog groupChatJoinDialog;
    SimpleDraweeView anchorView;
    ImageView firstImageView;
    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;
    protected long lastActionTime = 0L;
    @Nullable
    FrameLayout containerLayout;
    protected PokeDialog pokeDialog;
    SelvaNiaFragmentDialog selvaNiaDialog;
    VipMarqueeController eventHolder;
    @BindView(R.id.bottom_shadow)
    @Nullable
    View bottomMaskView;
    @BindView(R.id.top_shadow)
    @Nullable
    View topMaskView;
    @BindView(R.id.reaction_view)
    ReactionView reactionView;
    @BindView(R.id.reaction_wrap)
    ViewGroup reactionPanel;
    public YoutubePlayFragment youtubePlayFragment;
    private GuestContributionPanel guestContributionPanel;
    public PartyVideoFragment partyVideoFragment;
    private LudoStartFragment ludoStartFragment;
    protected LudoWebFragment ludoWebFragment;
    @Nullable
    protected ImageView portraitBadge;
    View activeGameView;
    protected RadioWavePanelView radioWavePanel;
    protected GroupMessageHandler bridgeListener;
    //发送礼物
    private GiftSenderFacade giftSender;
    private Observer<Boolean> booleanObserver;
    private HoursRankSheetFragment hoursRankSheet;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    private FontSizeSetPanel fontSizeSetPanel;
    private List<RTMMessage> pendingMessages = new ArrayList<>();
    private FamilyHomeDialog familyHomeDialog;

    private TranslatePanel translatePanel;

    public EmojiRootPanel emojiPanel;
    public RoomOperateBottomDialog roomOperateBottomDialog;
    private CaAPanel caAPanel;
    public PartyLiveFragment partyLiveFragment;
    public PartyLiveRoomInfoDialog partyRoomInfoDialog;
    private Runnable scheduledTask;
    private Drawable defaultTopMaskDrawable;
    private Drawable partyTopMaskDrawable;
    protected StreamFeed currentStreamFeed;
    private Runnable delayedCleanupTask;

    /**
     * This sets the left wrapper's minimum height from room_activity_window_height.
     */
    @Deprecated
    protected void adjustLeftWrapperHeight() {
        ViewGroup leftWrapperLayout = findViewById(R.id.in_room_act_left_wrapper);
        leftWrapperLayout.setMinimumHeight(DisplayUtil.getDimensionSize(this, R.dimen.room_activity_window_height));
    }

    /**
     * The message switch is loaded and passed to onMessageSwitchChanged; errors go to logError.
     */
    public void subscribeToRoomEvents() {
        Observable.b(LiveShowActivity::loadMessageSwitch)
                .C(bt.a_2.d())
                .s(ss.a_2.b())
                .B(
                        this::onMessageSwitchChanged,
                        LiveShowActivity::logError);
    }

    /**
     * Only "update_heat_score" is handled. A missing "data" object or "score" throws a
     * JSONException to the caller. The report runs on the UI thread.
     */
    protected void onHeatScoreUpdate(String command, JSONObject jsonObject) throws Exception {
        if ("update_heat_score".equals(command)) {
            JSONObject data = jsonObject.getJSONObject("data");
            long score = data.getLong("score");
            runOnUiThread(() -> reportWatchTime(score));
        }
    }

    /**
     * Only "banViewer" and "unbanViewer" for this stream's feed id change the viewer's volume.
     * "kickOutUser" is handled for any room and runs onKickedOut on the UI thread. Ban notices for
     * another live id and all other commands are ignored.
     */
    protected void onBannedUser(String cmd, LiveControlMessage controlMessage) {
        if (!"banViewer".equals(cmd) && !"unbanViewer".equals(cmd)) {
            if ("kickOutUser".equals(cmd)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveShowActivity.this.onKickedOut();
                    }
                });
            }
        } else if (controlMessage.getLiveId() == getStreamFeedId()) {
            long uid = controlMessage.getUid();
            // the caster ignores ban notices about himself
            if (uid == LoginCache.getUid() && this instanceof CastActivity) {
                return;
            }
            // Any command reaching here is one of the two ban commands, so false means
            // "unbanViewer".
            boolean isBan = cmd.equals("banViewer");
            Logger2.debug("" + (isBan ? "BAN: " : "UNBAN: ") + controlMessage.getUid());
            runOnUiThread(() -> updatePlayerVolume(isBan, uid));
        }
    }

    /**
     * A viewer in a normal or PK room is switched to status 2 when their uid is in the received
     * guest list but GroupChatManager has no guest view for them yet. The cast side never takes
     * this path.
     */
    protected void onRoomMessageReceived(String message) {
        showRoomMemberList(message);
        if (partyLiveFragment != null && AppState.FlagMatchers.isType8(getRoomType())) {
            partyLiveFragment.handleGuestListJson(message);
        }
        if (isNormalOrPkRoom() && !isCast()) {
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            if (!GroupChatManager.getInstance().hasGuestView(uid) && GroupChatManager.getInstance().isUidInGuestList(uid, message)) {
                onStatusChanged(2);
            }
        }
    }

    /**
     * This does nothing once the activity is finishing. The notice is queued in pendingMessages
     * only while NodeManager reports playing. The level update is posted 500 ms later in either
     * case.
     */
    protected void showLevelChangedHint(String broadcastMsg, long grade, String gradeIcon, int giftId) {
        if (isFinishing()) {
            return;
        }
        RTMMessage msg = new RTMMessage<>(0L, null, 0L, gradeIcon, giftId, getString(R.string.broadcast_level_changed_hint, broadcastMsg, grade));
        msg.setType(4);
        msg.setUiCategory("system");
        msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
        if (NodeManager.getInstance().isPlaying()) {
            List<RTMMessage> pendingMessages = this.pendingMessages;
            if (pendingMessages != null) {
                pendingMessages.add(msg);
            }
        }
        uiHandler2.postDelayed(() -> updatePerformLevel(grade), 500L);
    }

    /**
     * This is a no-op without radioRoomInfo or while picture-in-picture is active. A non-empty
     * defaultCoverUrl replaces the room cover before the dialog is bound.
     */
    public void showPartyRoomInfoDialog(boolean isOwner) {
        if (radioRoomInfo == null || PipManager.getInstance().isPipActive()) {
            return;
        }
        this.partyRoomInfoDialog = new PartyLiveRoomInfoDialog(this, R.style.Theme_Dialog);
        this.partyRoomInfoDialog.setOnContentEditListener(new PartyLiveRoomInfoDialog.OnContentEditListener() {
            @Override
            public void onEditFinished(String title, String bulletin, String roomCoverUrl, boolean hotMatchChecked) {
                PartyRoomManager.getInstance().updateBulletin(title, bulletin, roomCoverUrl, hotMatchChecked, new SoftReference<OnPartyListener>(new OnPartyListener() {
                    @Override
                    public void onPartyRoomInfoChange(int errorCode) {
                        if (errorCode == 0) {
                            // apply the edited info locally once the server accepted it
                            radioRoomInfo.title = title;
                            radioRoomInfo.bulletin = bulletin;
                            radioRoomInfo.roomCoverUrl = roomCoverUrl;
                            showPortraitInfo(roomCoverUrl, title);
                        } else {
                            ToastUtils.makeText(LiveShowActivity.this, R.string.partyroom_nooperation, 0).show();
                        }
                        // The reference is cleared after every reply, success or failure, so the
                        // next call builds a new dialog.
                        partyRoomInfoDialog = null;
                    }
                }));
            }
        });
        partyRoomInfoDialog.setHost(isOwner);
        if (!TextUtils.isEmpty(defaultCoverUrl)) {
            radioRoomInfo.roomCoverUrl = defaultCoverUrl;
        }
        partyRoomInfoDialog.bind(radioRoomInfo, isCast());
    }

    /**
     * Banner info is applied after the panel opens, and only when both the root and the item
     * exist.
     */
    public void showGiftPanelWith(MenuItem2 item) {
        showGiftPanel(true);
        if (giftPanelRoot != null && item != null) {
            giftPanelRoot.setBannerInfo(item);
        }
    }

    /**
     * A finished-task flag in preferences adds a "TASK" red point and shows the seat view. Viewers
     * who can see the gift entry also get it shown until "KEY_PIP" is stored as true.
     */
    public void refreshTaskPip() {
        if (PreferenceStore2.defaultStore().contains("SP_USER_TASK_FINISH")) {
            RoomBottomOperateManager.getInstance().putRedPoint("TASK", 1);
            updateSeatViewVisibility(true);
        }
        if (!isCast() && canShowGiftEntry()) {
            boolean hasShow = PreferenceStore2.named("room_sp_operate").getBoolean("KEY_PIP", false);
            if (!hasShow) {
                updateSeatViewVisibility(true);
            }
        }
    }

    /**
     * Passing true always shows the view. Passing false never hides it; it still shows the view
     * while any red point is pending. Nothing happens without activeGameView, and exceptions are
     * only printed.
     */
    public void updateSeatViewVisibility(boolean visible) {
        try {
            if (activeGameView != null) {
                if (visible) {
                    setSeatViewVisibility(View.VISIBLE);
                } else {
                    if (RoomBottomOperateManager.getInstance().getRedPointState(isCast()) > 0) {
                        setSeatViewVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting visibility is skipped when the value already matches, so repeated calls cause no
     * extra work.
     */
    public void setSeatViewVisibility(int visibility) {
        if (activeGameView == null) {
            return;
        }
        if (activeGameView.getVisibility() == visibility) {
            return;
        }
        activeGameView.setVisibility(visibility);
    }

    /**
     * Null events are ignored. Each event creates a new panel for the given type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(TranslatePanelEvent event) {
        if (event != null) {
            showTranslatePanel(event.type);
        }
    }

    public void showTranslatePanel(int translateType) {
        translatePanel = TranslatePanel.newInstance(translateType);
        translatePanel.show(getSupportFragmentManager(), "translate_bottom_sheet");
    }

    /**
     * A missing streamInfo gives an empty title and URL instead of failing. Any exception while
     * starting the screen is only printed.
     */
    protected void shareScreenshot(File file) {
        try {
            String filePath = file.getAbsolutePath();
            StreamInfo streamInfo = this.streamInfo;
            String title = streamInfo == null ? "" : streamInfo.getTitle();
            streamInfo = this.streamInfo;
            String url = streamInfo != null ? streamInfo.getShareUrl() : "";
            Intent intent = ShowScreenShotActivity.createIntent(this, filePath, title, url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE is no longer granted, so capture runs without
     * asking. On older versions a denial asks again with the screenshot rationale.
     */
    protected void checkStoragePermissionAndCapture() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                captureScreenshot();
            } else {
                PermissionRequest request = PermissionRequest.create();
                request.setActivity(this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallback(new PermissionCallback2() {
                            @Override
                            public void onGranted(int requestCode) {
                                super.onGranted(requestCode);
                                LiveShowActivity.this.captureScreenshot();
                            }

                            @Override
                            public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
                                request.requestWithCallback(LiveShowActivity.this, this, permissions, getString(R.string.screen_shot));
                                return true;
                            }
                        });
                request.retryRequest();
            }
        } catch (Throwable ex) {
            Logger2.error(ex);
        }
        // The click is tracked whether permission was granted, denied or the request threw.
        Analytics2.trackBasicEvent("live_room_click", roomId, lastActiveTime, "screen", "", 0L, "");
    }

    /**
     * Any open panel is dismissed first so only one instance is shown.
     */
    protected void showFontSizePanel() {
        dismissFontSizePanel();
        fontSizeSetPanel = FontSizeSetPanel.newInstance();
        fontSizeSetPanel.setItemClickInterceptor(new FontSizeSetPanel.FontSizeItemClickInterceptor() {
            @Override
            public void onItemClick(int position) {
                // The selection index is the opposite of the tapped position: tapping 0 selects 1,
                // and any other position selects 0.
                if (position == 0) {
                    reactionView.removeMessageAt(16);
                    fontSizeSetPanel.updateSizeSelection(1);
                } else {
                    reactionView.removeMessageAt(21);
                    fontSizeSetPanel.updateSizeSelection(0);
                }
                fontSizeSetPanel.updatePreview(position);
            }
        });
        fontSizeSetPanel.show(getSupportFragmentManager(), "fontsize_panel");
    }

    /**
     * Any open family dialog is dismissed first. The anchor's nickname is set only when cast user
     * info exists.
     */
    public void openFamilyHome() {
        dismissFamilyHome();
        familyHomeDialog = new FamilyHomeDialog();
        familyHomeDialog.setFamilyId(RtmRoomManager.getAnchorId());
        UserLiteInfo anchor = getCastUserInfo();
        if (anchor != null) {
            familyHomeDialog.updateNickName(anchor);
        }
        familyHomeDialog.show(getSupportFragmentManager(), "family_home");
        Analytics2.trackPage("liveroom_family_click");
    }

    /**
     * exitLive runs before finish.
     */
    public void closeLive() {
        exitLive();
        finish();
    }

    /**
     * Showing the tip schedules delayedCleanupTask after 5000 ms, but only while this user's tip
     * flag is unset. Hiding the tip cancels it.
     */
    protected void setKaraokeTipVisible(boolean isVisible) {
        if (anchorView != null) {
            if (isVisible) {
                ImageLoader.with(anchorView)
                        .loadResource(R.drawable.party_select_song);
                boolean isShow = PreferenceStore2.named("room_sp_operate")
                        .getBoolean(LoginCache.getUid() + "karaoke_recommend_tip_show", false);
                if (!isShow) {
                    uiHandler.postDelayed(delayedCleanupTask, 5000L);
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(delayedCleanupTask);
                }
            }
            anchorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cache is created once per activity, on first use.
     */
    protected void ensureHeartCache() {
        if (cacheManager == null) {
            cacheManager = new HeartViewCache(heartLayout);
        }
    }

    /**
     * While paused with a YouTube fragment present, the click only shows a toast. Otherwise the
     * per-uid tip flag is stored, so setKaraokeTipVisible no longer schedules the 5 s timeout for
     * this user.
     */
    public void onPartySingClick() {
        if (isActivityPaused && youtubePlayFragment != null) {
            new ToastUtils(this, getString(R.string.party_toast_only)).show();
            return;
        }
        hidePickSongRecommend();
        boolean isShow = PreferenceStore2.named("room_sp_operate").
                getBoolean(LoginCache.getUid() + "karaoke_recommend_tip_show", false);
        if (!isShow) {
            PreferenceStore2.named("room_sp_operate").putBoolean(LoginCache.getUid() + "karaoke_recommend_tip_show", true);
        }
        EventBus.c().m(new PartySingEvent());
        Analytics2.trackBasicEvent("party_sing_click",
                0L, RtmRoomManager.getAnchorId(), "", "", 0L, "");
    }

    /**
     * In party layout the mask is linked to R.id.party_container with height 0. Otherwise the link
     * is set to -1 and the height is a fixed 200 dp, for example 600 px at density 3.
     */
    protected void updateBottomMask() {
        View bottomMaskView = this.bottomMaskView;
        if (bottomMaskView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomMaskView.getLayoutParams();
            boolean partyLayout = isPartyLayout();
            layoutParams.j = partyLayout ? R.id.party_container : -1;
            layoutParams.height = partyLayout ? 0 : (int) DisplayUtil.dpToPx(200.0F, getResources().getDisplayMetrics());
            this.bottomMaskView.setBackground(getBottomMaskDrawable());
        }
    }

    protected void updateTopMask() {
        View topMaskView = this.topMaskView;
        if (topMaskView != null) {
            topMaskView.setBackground(getTopMaskDrawable());
        }
    }

    /**
     * The dialog instance is reused, but room info is set again before every show.
     */
    protected void showGroupChatJoinDialog() {
        if (groupChatJoinDialog == null) {
            groupChatJoinDialog = GroupChatJoinDialog.newInstance();
        }
        GroupChatJoinDialog dialog = groupChatJoinDialog;
        if (dialog != null) {
            dialog.setRoomInfo(isCast(), getRoomType(), lastActiveTime, roomId);
            groupChatJoinDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * The game layer is hidden first. Paging is then re-enabled unless the current game data marks
     * a Zego game.
     */
    public void dismissGameLayer() {
        hideGameLayer();
        if (pagedView != null) {
            Object playingData = GlobalBizMgr.getInstance().getBizData(5);
            // paging stays disabled while a Zego game is running
            if (!(playingData instanceof CocosPlayingData) || !((CocosPlayingData) playingData).isZegoGame) {
                pagedView.setEnabled(true);
            }
        }
    }

    /**
     * Each mode's gradient is built once and then reused until the activity goes away.
     */
    protected Drawable getTopMaskDrawable() {
        if (isPartyLayout()) {
            if (partyTopMaskDrawable == null) {
                partyTopMaskDrawable = DrawableFactory.createGradient(GradientDrawable.Orientation.BL_TR, new int[]{-8903033, -5690000});
            }
            return partyTopMaskDrawable;
        }
        if (defaultTopMaskDrawable == null) {
            defaultTopMaskDrawable = DrawableFactory.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0, 1929379840});
        }
        return defaultTopMaskDrawable;
    }

    /**
     * This returns early when the seat view is absent. The reaction panel is resized only when it
     * sits in a ConstraintLayout; its height becomes 0 so the constraints set below decide its
     * size.
     */
    public void showGroupChatSeatView(int height) {
        View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = height;
        ViewGroup.LayoutParams layoutParams = reactionPanel.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            layoutParams.height = 0;
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
            constraintParams.W = 1.0F;
            constraintParams.Q = 0;
        }
    }

    /**
     * When the static castExitFlag is set, the user's own cover is used and streamFeed2 may be
     * null. Otherwise a missing feed skips the panel.
     */
    protected void onMbeanClick() {
        StreamFeed feed = streamFeed2;
        if (feed == null && !castExitFlag) {
            return;
        }
        showMbeanPanel(castExitFlag ? PersonalInfoHandler.getUserInfo().getCoverUrl() : feed.getCoverUrl());
        Analytics2.trackBasicEvent("live_room_click", roomId, lastActiveTime, "mbean", "", 0L, "");
    }

    public void onOperateMoreClick() {
        showOperateMorePanel();
        EventBus.c().m(new OperatePanelEvent());
    }

    /**
     * Any open panel is dismissed before the new one for this uid and room is shown.
     */
    protected void showGuestContributionPanel(long uid, String source) {
        dismissGuestContributionPanel();
        guestContributionPanel = GuestContributionPanel.newInstance(uid, roomId, source);
        guestContributionPanel.show(getSupportFragmentManager(), "guest_panel");
    }

    /**
     * The fragment is passed to transaction.r only when the transaction and fragment exist and the
     * fragment is not detached.
     */
    protected void releaseFragment(p_2 transaction, Fragment fragment) {
        if (transaction != null && fragment != null && !fragment.isDetached()) {
            transaction.r(fragment);
        }
    }

    /**
     * Fast repeated clicks are ignored. The sheet is always shown, but rank info is filled only
     * when both config and status are present.
     */
    protected void openHoursRank() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int currentRid = hoursRankPresenter.getCurrentRid();
        hoursRankSheet = HoursRankSheetFragment.newInstance(lastActiveTime, currentRid);
        HoursRankConfig config = hoursRankPresenter.getConfig();
        HoursRankStatus status = hoursRankPresenter.getStatus();
        if (config != null && status != null) {
            String firstRankName = null;
            String secondRankName;
            try {
                // Names come from the "1" and "2" entries of the rank name map. Any missing entry
                // or wrong type leaves the second name null and is reported to Crashlytics. The
                // first name keeps whatever was read before the failure.
                firstRankName = (String) ((LinkedTreeMap) config.getRankNames().get("1")).get("name");
                secondRankName = (String) ((LinkedTreeMap) config.getRankNames().get("2")).get("name");
            } catch (Exception e) {
                Log.w(TAG, "openHoursRank: ", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                secondRankName = null;
            }
            // The supplier lets the sheet read the live countdown later, and the next line sets
            // its starting value.
            hoursRankSheet.setCountDownSupplier(() -> status.getCountDown());
            hoursRankSheet.setCountDown(status.getCountDown());
            hoursRankSheet.setRankInfo(config.getRankType(), config.getRankTitle(), config.getRankType(), secondRankName,
                    firstRankName, config.getIconUrl(), config.getRuleUrl(), config.getBackgroundUrl());
        }
        hoursRankSheet.show(getSupportFragmentManager(), "hours_rank");
        Analytics2.trackBasicEvent("hour_rank_click", lastActiveTime, roomId, "", "", 0L, "");
    }

    protected void clearGroupChatContainer() {
        ViewGroup groupChatContainer = this.groupChatContainer;
        if (groupChatContainer != null) {
            groupChatContainer.removeAllViews();
        }
    }
}

package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.party.PartyRoomManager;
import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.family.live_bizlayer.FamilyNoticeLayer;
import chat.meme.inke.family.live_bizlayer.NewFansNoticeLayer;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.live.ad.LiveVideoAdInterface;
import chat.meme.inke.live.biz_layers.AddHotRankBizLayer;
import chat.meme.inke.live.biz_layers.AudienceLivePkLBizLayer;
import chat.meme.inke.live.biz_layers.FastGiftLeakBizLayer;
import chat.meme.inke.live.biz_layers.GameOperateGuideBizLayer;
import chat.meme.inke.live.biz_layers.LivePlayerBizLayer;
import chat.meme.inke.live.biz_layers.ReactionGameGuideBizLayer;
import chat.meme.inke.live.biz_layers.RechargeBizLayer;
import chat.meme.inke.live.giftreward.GiftRewardBizLayer;
import chat.meme.inke.live.guide.PartyInviteBizLayer;
import chat.meme.inke.live.pager_dialog.PagerDialogBizLayer;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.live.quickupgrade.SpeedUpgradLayer;
import chat.meme.inke.live.suggest.SuggestBizLayer;
import chat.meme.inke.live.suggest.SuggestBizLayerView;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.PagedView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.game.notification.TrackPage;
import ff.ViewFinder;
import java.util.ArrayList;

import app.audience.guide.AudienceGuideManager;
import app.tourist.TouristManager;
import party.video.control.PartyVideoManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.NewUserFollowSuccessEvent;
import app.model.ShowUserTaskEvent;
import app.config.AppState;
import app.room.layer.LayerManager;
import vl.ToastUtils;
import app.redpacket.RedPackageManager;

/**
 * The audience-side live room. It binds the lazily inflated overlay stubs, adds the audience biz
 * layers, and reacts to room, gift and user-state events for the stream currently shown.
 */
public class AudienceActivity extends LiveShowActivity implements PagedView.OverScrollListener, LiveVideoAdInterface {

    /* ------------------------------------ Class Binding Resources ----------------------------------------- */

    @BindView(R.id.root_view)
    ViewGroup rootView;

    @BindView(R.id.suggest_biz_layer_stub)
    ViewStub suggestBizLayerViewStub;

    @Nullable
    @BindView(R.id.label_container_view_stub)
    ViewStub labelContainerViewStub;

    @BindView(R.id.live_cast_pwd_view_stub)
    ViewStub livePasswordViewStub;

    @BindView(R.id.live_cast_pay_view_stub)
    ViewStub payInfoFrameLayoutViewStub;

    @Nullable
    @BindView(R.id.public_sent_message_view_stub)
    ViewStub publicSentMessageViewStub;

    @Nullable
    @BindView(R.id.vote_container_view_stub)
    ViewStub voteContainerViewStub;

    @Nullable
    @BindView(R.id.vote_container_small_view_stub)
    ViewStub voteContainerSmallViewStub;

    @Nullable
    @BindView(R.id.audience_limit_stub)
    ViewStub audienceLevelLayoutStub;

    @Nullable
    @BindView(R.id.user_follow_guide_layout_stub)
    ViewStub followGuideViewStub;

    @Nullable
    @BindView(R.id.guide_view_layout_stub)
    ViewStub messageGuideViewStub;

    @Nullable
    @BindView(R.id.quick_add_one_gift_stub)
    ViewStub quickAddOneGiftPanelStub;

    @Nullable
    @BindView(R.id.new_user_leave_guide_stub)
    ViewStub leaveGuideViewStub;

    @Nullable
    @BindView(R.id.quick_poke_layout_stub)
    ViewStub mQuickPokeLayoutViewStub;

    @BindView(R.id.live_back_label_stub)
    ViewStub mLiveBackLabelStub;

    @Nullable
    @BindView(R.id.fast_first_pay_container)
    ViewStub mFastFistPayStub;

    @Nullable
    @BindView(R.id.speed_upgrad_oper_root)
    ViewStub mSpeedUpgradeStub;

    @Nullable
    @BindView(R.id.game_operate_guide_view)
    public ViewStub gameOperateGuideView;

    @Nullable
    @BindView(R.id.live_video_ad_container)
    ViewStub liveVideoAdContainerStub;

    // 举报主播布局
    @BindView(R.id.report_caster)
    ViewStub mReportCasterStub;

    @Nullable
    @BindView(R.id.close_guide_view_stub)
    ViewStub mCloseGuideViewStub;

    @BindView(R.id.group_chat_bg_view)
    MeMeDraweeView groupChatBgView;

    /* ------------------------------------ Class vars/fields ----------------------------------------- */

    private int currentRoomPosition = -1;
    private String liveSource = "";
    private long enterTimeMillis2;
    private boolean enteredPipMode;

    /* --------- Views Instances --------- */

    @Nullable
    TextStickerContainer stickerContainer;

    @Nullable
    LivePublicSentMessage publicMessageView;

    SuggestBizLayerView suggestLayer;

    /* ------------------------------------ Class Overrides and Callback Delegation ----------------------------------------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(ShowUserTaskEvent event) {
        if (event != null && event.value == 1) {
            UserTaskPanel taskPanel = UserTaskPanel.newInstance();
            taskPanel.show(getSupportFragmentManager(), "user_task_fragment");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnNewUserFollowSuccessEvent(NewUserFollowSuccessEvent event) {
        View guidView = null;

        // The follow guide is shown at most once. The shown flags are set before it becomes
        // visible, and it hides itself after 2000 ms. If the guide view was never registered,
        // findView gives nothing and the event is ignored.
        if (!AudienceGuideManager.INSTANCE.getInstance().isFollowGuideShown()) {
            guidView = ViewFinder.getInstance().findView(R.id.user_follow_guide_layout);
        }

        if (guidView != null) {
            AudienceGuideManager.INSTANCE.getInstance().sendFollowedGuide();
            AudienceGuideManager.INSTANCE.getInstance().setShowFamilyGuide(true);
            AudienceGuideManager.INSTANCE.getInstance().setFollowGuideShown(true);
            guidView.setVisibility(View.VISIBLE);
            final View anchor = guidView;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor == null)
                        return;

                    anchor.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Override
    public void resetPagedViewAfterGame() {
        super.resetPagedViewAfterGame();
        hideInputPanel();

        // The sticker container is looked up lazily on first need and kept. The editor is
        // dismissed only if a container was found.
        if (stickerContainer == null)
            stickerContainer = (TextStickerContainer) ViewFinder.getInstance().obtainView(R.id.label_container, false);

        if (stickerContainer != null)
            stickerContainer.dismissEditor();
    }

    boolean isOverlayShown;

    public boolean isSuggestAllowed() {
        // The order of these checks matters. Without firstEnter nothing is allowed. A game video
        // feed allows the switch before any other check is made. After that, the switch needs
        // isPaused2 set and every blocking condition below to be absent.
        if (!firstEnter) {
            return false;
        } else {
            if (streamFeed2 != null && streamFeed2.gameVideoInfo != null)
                return true;

            if (!isPaused2)
                return false;

            // 直播间列表主播过少时，不允许换台
            if (feedList != null && (feedList.size() == 1 || feedList.size() == 2))
                return false;

            if (streamFeed2 != null && streamFeed2.isGroupChatRoom()) {
                if (partyLiveFragment != null && partyLiveFragment.joined) {
                    return false;
                }
            }

            if (streamFeed2 != null && (streamFeed2.isGroupVideoRoom()|| streamFeed2.isRadioRoom())) {
                if (GroupChatManager.getInstance().hasSelfGuestView())
                    return false;
            }

            if (isRadioRoom()) {
                if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null
                        && chatRoomVm.getPartyLiveRoomData().getValue() != null
                        && chatRoomVm.getPartyLiveRoomData().getValue().isGuest)
                    return false;
            }

            if (mGiftPanelPlaceholder != null && mGiftPanelPlaceholder.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (publicMessageView != null && publicMessageView.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (!LayerManager.getInstance().isSwitchRoomEnabled()) {
                return false;
            }

            return suggestLayer == null || suggestLayer.getVisibility() != View.VISIBLE;
        }
    }

    public boolean isOnGiftPage() {
        // Page index 1 is the gift page; a null pagedView counts as not being on it.
        return pagedView != null && pagedView.getCurrentPage() == 1;
    }

    @Override
    protected YoutubePlayFragment getYoutubeFragment() {
        youtubePlayFragment = YoutubePlayFragment.newInstance(false);
        youtubePlayFragment.setGroupChatListener(groupChatInitListener);
        return youtubePlayFragment;
    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // Each case drops any further queued copies of its own message, so a burst of posts
            // runs the action once. Message 1002 only clears its queue.
            case 1000:
                uiHandler2.removeMessages(1000);
                showFollowGuide();
                break;
            case 1001:
                uiHandler2.removeMessages(1001);
                showFollowGuideIfNeeded();
                break;
            case 1002:
                uiHandler2.removeMessages(1002);
                break;
        }
    }

    @Override
    public boolean consumeRtmEvent(GiftSendMessage message) {
        if (message.addOneFlag && isNormalOrPkRoom()) {
            Object o = GlobalBizMgr.getInstance().getValue(19);
            if (o == null)
                return super.consumeRtmEvent(message);

            // Key 19 of GlobalBizMgr must hold a Long timestamp; any other type throws here. The
            // quick gift panel opens only when that timestamp falls on a different day from now,
            // so it shows at most once per calendar day. It is posted through runOnUiThread so it
            // can be shown whichever thread delivers the message. Every path still returns super's
            // result.
            if (!DateUtils2.isSameDay((Long) o, System.currentTimeMillis())) {
                runOnUiThread(() -> showQuickGiftPanel(message));
            }
        }

        return super.consumeRtmEvent(message);
    }

    @Override
    public void onSettingsChanged() {
        // This only acts in type-8 or type-4096-group rooms, and only on page 1. If the gift panel
        // is open, this call just closes it. The record permission is requested only after all
        // guest, frequency and tourist checks pass.
        if (!AppState.FlagMatchers.isType8(getRoomType()) && !AppState.FlagMatchers.isType4096Group(getRoomType())) {
            return;
        }

        if (pagedView != null && pagedView.getCurrentPage() != 1) {
            return;
        }

        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            giftPanelRoot.hide();
            return;
        }

        if (isLudoRoomType() && groupChatEntranceView != null && groupChatEntranceView.hasPendingJoin()) {
            return;
        }

        if (chatRoomVm != null && chatRoomVm.getPartyLiveRoomData() != null
                && chatRoomVm.getPartyLiveRoomData().getValue() != null
                && chatRoomVm.getPartyLiveRoomData().getValue().isGuest)
            return;

        if (AppState.FlagMatchers.isType4096Group(getRoomType()) && PartyVideoManager.getInstance().isRecentlyQuit()) {
            Toast.makeText(this, R.string.videoparty_toast_frequent, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TouristManager.getInstance().blockGuestOperation(this))
            return;

        requestRecordPermission();
    }

    @Override
    protected void onChannelInfo(String bkImageUrl, long roomId) {
        super.onChannelInfo(bkImageUrl, roomId);

        // Background updates apply only when the current feed is a radio or group-chat room with
        // the same stream id.
        if (streamFeed2 != null && (streamFeed2.isRadioRoom() || streamFeed2.isGroupChatRoom()) && streamFeed2.getStreamId() == roomId) {
            if (radioRoomInfo != null) {
                radioRoomInfo.bkImageUrl = bkImageUrl;
            }

            // An empty URL loads a local background chosen by room type. Both branches resize to
            // 800x800 with the same dim placeholder.
            if (TextUtils.isEmpty(bkImageUrl)) {
                ImageLoader.with(groupChatBgView).resize(800, 800).placeholder(new ColorDrawable(getResources().getColor(R.color.black_20))).loadResource(isLudoRoomType() ? R.drawable.radio_live_bg : R.drawable.bg_cast_party_corver);
            }else{
                ImageLoader.with(groupChatBgView).resize(800, 800).placeholder(new ColorDrawable(getResources().getColor(R.color.black_20))).load(bkImageUrl);
            }

        }
    }

    private ArrayList<StreamFeed> feedList = new ArrayList<>();

    public void sendNews() {
        resetInputState();
        // Input state is reset even when there is no public message view.
        if (publicMessageView == null) return;
        collapseMenus();
        hideCommentHints(true);
        publicMessageView.showDefaultInput(null);
        publicMessageView.updateTransformButton(streamFeed2);
        Analytics2.trackBasicEvent("send_news_click", 0, 0, "", "", 0, "");
    }

    @Override
    protected void onRoomBroadcast(long streamId, String title, String bulletin, String roomCoverUrl) {
        super.onRoomBroadcast(streamId, title, bulletin, roomCoverUrl);

        if (streamFeed2 == null || (!streamFeed2.isRadioRoom() && !streamFeed2.isGroupChatRoom()) || streamFeed2.getStreamId() != streamId) {
            return;
        }

        boolean changed = false;
        if (radioRoomInfo != null) {
            radioRoomInfo.title = title;
            // The change flag must be computed before the bulletin is overwritten. The notice is
            // re-sent only when the bulletin text actually differs.
            if (!TextUtils.equals(radioRoomInfo.bulletin, bulletin))
                changed = true;
            radioRoomInfo.bulletin = bulletin;
            radioRoomInfo.roomCoverUrl = roomCoverUrl;
        }

        // Ludo rooms push the title and bulletin to the wave panel even when radioRoomInfo is
        // null. Party rooms only update when radioRoomInfo exists.
        if (isLudoRoomType()) {
            if (radioWavePanel != null) {
                radioWavePanel.setNoticeTitle(title);
                radioWavePanel.setNoticeDes(bulletin);
            }
        } else if (isPartyRoom() && radioRoomInfo != null) {
            // An empty title falls back to the anchor's nickname, and an empty cover URL falls
            // back to the anchor's cover. This requires anchorUserInfo to be non-null in party
            // rooms.
            title = TextUtils.isEmpty(title) ? anchorUserInfo.getNickName() : title;
            showPortraitInfo(TextUtils.isEmpty(roomCoverUrl) ? anchorUserInfo.getCoverUrl() : roomCoverUrl, title);
            if (changed)
                PartyRoomManager.getInstance().sendNotice(bulletin);
        }
    }

    @Override
    protected void hideSuggestView() {
        super.hideSuggestView();
        if (suggestLayer != null) {
            suggestLayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserStateChanged(long roomId, int userState) {
        super.onUserStateChanged(roomId, userState);
        if (streamFeed2 == null || !streamFeed2.isRadioRoom() || streamFeed2.getStreamId() != roomId) {
            return;
        }

        if (radioRoomInfo != null) {
            radioRoomInfo.banned = userState;
        }

        // State 0 refreshes the room. Any non-zero state disables the bottom views.
        if (userState == 0) {
            ToastUtils.makeToast(this, R.string.radio_toast2).show();
            onRefreshClick();
        }else {
            disableBottomViews();
            ToastUtils.makeToast(this, R.string.radio_toast).show();
        }
    }

    @Override
    public void doManageUser(UserLiteInfo userInfo) {
        if (userInfo == null)
            return;

        if (userInfo.getUid() == getLiveUid()) {
            if (InReviewHelper.isInReview()) {
                InReviewHelper helper = new InReviewHelper(this);
                helper.showReportDialog(getLiveUid(), getStreamFeedId(), true, new InReviewHelper.OnReportListener() {
                    @Override
                    public void onReport() {
                        try {
                            releaseRoomResources();
                            pauseVideoPlayer();
                            resumeCurrentFeed();
                            // With two feeds or fewer there is no other room to move to, so the
                            // player view is reset instead. Any failure in this sequence is caught
                            // and only printed.
                            if (feedList == null || feedList.isEmpty() || feedList.size() <= 2) {
                                resetPlayerView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                userInfoDialog.showReportPanel();
            }
            // The user info dialog is dismissed after either report path for the anchor.
            userInfoDialog.dismiss();
        } else {
            long userId = UserManager.getUid();

            // 检查当前用户是否为代理
            if (agentManager.isAgent(userId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                long uId = userInfo.getUid();

                boolean isUserBanned = agentManager.isBanned(uId);
                CharSequence[] items = {getString(isUserBanned ? R.string.unban_post : R.string.ban_post), getString(R.string.tip_tick_out), getString(R.string.report), getString(R.string.cancel)};
                // The dialog's which index follows this item order: ban or unban, kick out,
                // report, cancel. The banned state is captured before the dialog opens, so the
                // handler acts on that snapshot.
                builder.setTitle(null).setItems(items, (dialog, which) -> onControlDialogClick(isUserBanned, userInfo, dialog, which)).show();
                isPaused = true;
            } else {
                userInfoDialog.showReportPanel();
                trackLiveEvent("control_live_room", "report", "", 0, String.valueOf(userInfo.getUid()));
            }
        }
    }

    @Override
    protected void resetSuggestLayer() {
        super.resetSuggestLayer();
        setGoneSuggestBizLayer();
    }

    @Override
    protected void onGiftCountChanged(long liveId, int giftCount) {
        super.onGiftCountChanged(liveId, giftCount);

        // Here the feed's uid, not its stream id, is compared against liveId. Zero gifts sets the
        // wave panel idle, and any other count sets it active.
        if (streamFeed2 == null || !streamFeed2.isRadioRoom() || streamFeed2.getUid() != liveId) {
            return;
        }
        if (radioWavePanel != null) {
            if (giftCount == 0) {
                radioWavePanel.setIdle();
            } else {
                radioWavePanel.setActive();
            }
        }
    }

    @Override
    public void exitLive() {
        long anchorId = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        // Watch time is tracked only when both anchor and stream ids are positive. It is recorded
        // before super.exitLive runs, and room state is cleared after it.
        if (anchorId > 0 && streamId > 0) {
            if (agentManager != null)
                agentManager.saveAgentCaster(anchorId);
            trackLiveEvent("live_room_watching", String.valueOf(currentRoomPosition), "", enterTimeMillis2, liveSource);
        }

        super.exitLive();
        StreamingApplication.mainHandler.removeCallbacks(delayedRunnable);
        HeartBeatManagerNew.companion.getInstance().clearVideoSdkCallback();
        clearRoomState();
    }

    private int currentFeedIndex = 0;
    private int backFeedIndex = -1;
    private final ArrayList<StreamFeed> pendingFeedList = new ArrayList<>();
    private View commentHintView;

    @Deprecated
    private Runnable delayedRunnable;

    private Runnable dismissTask;
    private Runnable backTimeoutRunnable;

    @Nullable
    @BindView(R.id.live_follow)
    View casterFollowView;

    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        // Only these four ids get a second lookup. When the window search returns null, rootView
        // is searched instead and the miss is logged to Kibana under the resource name. The result
        // can still be null, and the unchecked cast passes that null straight to the caller.
        if (id == R.id.big_animation_container || id == R.id.cast_task_entry_placeholder
                || id == R.id.ludo_web_root || id == R.id.gift_banner_container) {
            if (view == null && rootView != null) {
                try {
                    view = rootView.findViewById(id);
                    String resName = getResources().getResourceName(id);
                    Log.e(tag, "findViewById: " + resName + ", \n viewById " + view);
                    KibanaLogBuilder.create("crash_analytics")
                            .addRootInfo("sub-flow", "no-view-found")
                            .addDetailInfo("sub-flow", "findViewById")
                            .addDetailInfo("res-id", resName)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return (T) view;
    }

    @Override
    public void finish() {
        super.finish();
        GameFloatWindowManager.INSTANCE.onLiveStateChanged(TrackPage.LIVE_FINISH_END);
        Lifecycle.State state = getLifecycle().getCurrentState();
        // Resources are released here only while the activity sits in STARTED but not RESUMED,
        // i.e. after onPause and before onStop. The isDestroyed flag makes sure releaseResources2
        // runs at most once, even if finish is called again.
        if (!isDestroyed && state != Lifecycle.State.RESUMED && state.isAtLeast(Lifecycle.State.STARTED)) {
            isDestroyed = true;
            releaseResources2();
        }
    }

    @OnClick({2131299667, 2131299669})
    @NonNull
    public void followCaster() {
        if (TouristManager.getInstance().blockGuestOperation(this))
            return;

        if (casterFollowView != null) {
            casterFollowView.setVisibility(View.GONE);
        }
        followStreamer();
    }

    @Override
    void onRoomReady() {
        RedPackageManager.getInstance().setActivity(this);
        RedPackageManager.getInstance().requestRedPackage(anchorUserInfo.region);
    }

    FrameLayout frameContainer;
    View bottomButtonView;
    View bottomBarView;

    /* ------------------------------------ Class Methods and Inner classes ------------------------------------*/

    @Override
    protected void addBizLayers() {
        super.addBizLayers();
        LayerManager.getInstance().addLayer(new LivePlayerBizLayer(this));
        LayerManager.getInstance().addLayer(new FastGiftLeakBizLayer(this));
        LayerManager.getInstance().addLayer(new SpeedUpgradLayer(this));
        if (!isLandScreen()) {
            LayerManager.getInstance().addLayer(new RechargeBizLayer(this));
        }
        LayerManager.getInstance().addLayer(new AddHotRankBizLayer(this));
        LayerManager.getInstance().addLayer(new FamilyNoticeLayer(this));
        LayerManager.getInstance().addLayer(new NewFansNoticeLayer(this));
        LayerManager.getInstance().addLayer(new SuggestBizLayer(this));
        LayerManager.getInstance().addLayer(new PartyInviteBizLayer(this));
        LayerManager.getInstance().addLayer(new AudienceLivePkLBizLayer(this));
        LayerManager.getInstance().addLayer(new ReactionGameGuideBizLayer(this));
        LayerManager.getInstance().addLayer(new GiftRewardBizLayer(this));
        LayerManager.getInstance().addLayer(new GameOperateGuideBizLayer(this));
        LayerManager.getInstance().addLayer(new PagerDialogBizLayer(this));
    }

    // 该房间是否是普通房或者是PK模式
    @Override
    public boolean isNormalOrPkRoom() {
        return streamFeed2 != null && (streamFeed2.isNormalRoom() || streamFeed2.isPKRoom());
    }

    @Override
    public boolean isNormalRoom() {
        if (streamFeed2 != null)
            return streamFeed2.isNormalRoom();
        return false;
    }

    @Override
    public void initGiftPanel() {
        super.initGiftPanel();
        if (frameContainer != null) {
            frameContainer.setVisibility(View.GONE);
        }
        avatarView.setImageResource(R.drawable.gift_btn_layer);
        refreshGiftIcon();
    }

    /* ------------------------------------ ButterKnife Override and Delegation ------------------------------------*/

    @Override
    protected void bindViewStubs() {
        super.bindViewStubs();

        ViewFinder.getInstance().register(R.id.label_container, labelContainerViewStub);
        ViewFinder.getInstance().register(R.id.close_guide_view, mCloseGuideViewStub);
        ViewFinder.getInstance().register(R.id.live_cast_pwd, livePasswordViewStub);
        ViewFinder.getInstance().register(R.id.live_cast_pay, payInfoFrameLayoutViewStub);
        ViewFinder.getInstance().register(R.id.public_sent_message, publicSentMessageViewStub);
        ViewFinder.getInstance().register(R.id.vote_container, voteContainerViewStub);
        ViewFinder.getInstance().register(R.id.vote_container_small, voteContainerSmallViewStub);
        ViewFinder.getInstance().register(R.id.audienceLevelLayout, audienceLevelLayoutStub);

        // 只有7天内新用户的我们才展示关注主播提示
        if (PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser()) {
            ViewFinder.getInstance().register(R.id.guide_view_layout, messageGuideViewStub);
            ViewFinder.getInstance().register(R.id.user_follow_guide_layout, followGuideViewStub);
        }

        // 新用户离开直播间的引导
        if (UserManager.isNewUser()) {
            ViewFinder.getInstance().register(R.id.newUserLeaveLayout, leaveGuideViewStub);
        }

        ViewFinder.getInstance().register(R.id.quick_add_one_gift, quickAddOneGiftPanelStub);

        // 戳一戳layout
        ViewFinder.getInstance().register(R.id.quick_poke_layout, mQuickPokeLayoutViewStub);

        ViewFinder.getInstance().register(R.id.suggest_biz_layer, suggestBizLayerViewStub);

        ViewFinder.getInstance().register(R.id.live_back_label, mLiveBackLabelStub);

        ViewFinder.getInstance().register(R.id.fast_first_pay_container, mFastFistPayStub);

        ViewFinder.getInstance().register(R.id.speed_upgrad_oper_root, mSpeedUpgradeStub);

        ViewFinder.getInstance().register(R.id.report_caster, mReportCasterStub);

        ViewFinder.getInstance().register(R.id.game_operate_guide_view, gameOperateGuideView);

        ViewFinder.getInstance().register(R.id.live_video_ad_container, liveVideoAdContainerStub);
    }

}

package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import agent.AgentManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import finder.ViewFinder;
import party.karaoke.guard.LeaveLiveGuard;
import rank.hot.RankItem;
import app.model.StringLongPair;
import noble.NobleManager;
import app.noble.UserProfile;
import app.stats.StatPeriod;
import app.room.operate.RoomBottomOperateManager;
import toast.ToastUtils;
import app.tourist.TouristManager;
import trigger.FunctionTriggerManager;

import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.show.GiftPlayerFragment;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.paid.PaidRoomPresenter;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.RoomPanelManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomItemClickListener;
import chat.meme.inke.operate_activity.room_view.bottom.RoomBottomGameDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserBrief;
import chat.meme.inke.ranks.model.RankUserEntry;
import chat.meme.inke.ranks.presenter.BaseRankPresenter;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;
import rx.Subscription;

public abstract class LiveShowActivity extends BaseActivity implements
        ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge,
        LiveRoomCommunication, IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static boolean castExitFlag = false;
    protected boolean disableRecommend;
    protected long roomId;
    protected List<LiveRoomActBean> liveRoomActBeans2;
    /**
     * Volatile so a write from another thread is visible where it is passed to the game dialog and
     * the paid-room call.
     */
    protected volatile long lastActiveTime;
    GrabRedPackageDialog grabRedPackageDialog;
    protected RadioWavePanelView radioWavePanel;
    private int switcherHeight;
    private int switcherIconRes;
    protected HeartViewCache cacheManager;
    protected boolean audioEnabled = true;
    protected boolean bulletEnabled = true;
    protected StreamFeed pendingStreamFeed;
    public UserLiteInfo anchorUserInfo;
    public RoomBottomGameDialog roomBottomGameDialog;
    private CaAPanel caAPanel;
    protected VipAnimManager liveManager;
    protected StreamInfo streamInfo;
    @Nullable
    public RoomPanelManager roomPanelManager;
    protected NobleManager activityConfig;
    protected GuestAdapter guestAdapter;
    protected AgentManager agentManager;
    protected GiftPlayerFragment giftPlayerFragment;
    protected GroupMessageHandler bridgeListener;
    protected ChatRoomVM chatRoomVm;
    protected TargetVm targetVm;
    protected GiftVM giftViewModel;
    protected CloudControlVM cloudControlVm;
    @Nullable
    public StreamFeed streamFeed2;
    @Nullable
    public GroupChatEntranceView groupChatEntranceView;
    boolean firstEnter = true;
    SimpleDraweeView anchorView;
    private HoursRankSheetFragment hoursRankSheet;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    private TextView rankTextView;
    private Subscription liveSubscription;
    private Subscription hoursRankSubscription;
    private PromotionHelper promotionHelper = null;

    @BindView(R.id.float_msg_tv)
    TextView mFloatLabelTv;

    @Nullable
    BottomPartyJoinView bottomPartyJoinView;
    public LiveRoomOperatePresenter operatePresenter = new LiveRoomOperatePresenter(this.getLifecycle());

    public RadioRoomInfoResponse radioRoomInfo;

    /**
     * Keys are "<streamId>_<targetId>" and values are epoch milliseconds, as read in
     * isRecentlyRequested.
     */
    private HashMap<String, Long> lastEnterTimes = new HashMap<>();

    public LiveShowActivity() {
        // The lambda defers runDelayedTask until the runnable is run; nothing runs at
        // construction.
        delayedRunnable = () -> runDelayedTask();
    }

    private final Runnable switchNextRunnable = new Runnable() {
        private SpringAnimation animation;

        // Rescheduling stops as soon as the activity is finishing, so the five-second loop below
        // never outlives the screen.
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            if (mViewSwitcher != null) {
                // Drops any pending tick first so a manual call and a scheduled one never leave
                // two loops posting in parallel.
                mViewSwitcher.removeCallbacks(switchNextRunnable);
                mViewSwitcher.showNext();
                ViewGroup.LayoutParams layoutParams = mViewSwitcher.getLayoutParams();

                if (layoutParams != null) {
                    TextView textView = (TextView) mViewSwitcher.getCurrentView();
                    // A running spring is cancelled so that two animations never write the same
                    // LayoutParams at once.
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                    int offset = 0;
                    // A width cached in the view's tag wins over measuring; only an untagged view
                    // is measured, and only when it has not been laid out yet.
                    Integer tag = (Integer) textView.getTag();
                    if (tag != null) {
                        offset = tag.intValue();
                    } else {
                        if (textView.getWidth() <= 0) {
                            textView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        offset = textView.getMeasuredWidth();
                    }

                    // Springs the switcher's width toward offset while pinning the height to
                    // switcherHeight on every frame, reapplying the params so each step triggers a
                    // layout.
                    SpringAnimation result = SpringAnimations.createSpringForObject(layoutParams,
                            new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                                @Override
                                public void setValue(ViewGroup.LayoutParams object, float value) {
                                    object.width = (int) value;
                                    object.height = switcherHeight;
                                    mViewSwitcher.setLayoutParams(layoutParams);
                                }

                                @Override
                                public float getValue(ViewGroup.LayoutParams object) {
                                    return (float) object.width;
                                }
                            },
                            0.75f, 200F, offset);

                    animation = result;
                    SpringAnimations.startAll(animation);
                }

                int displayedChild;
                try {
                    // A missing or non-Integer tag throws on the cast or unboxing; the catch falls
                    // back to 1, which selects the purple badge.
                    displayedChild = (Integer) mViewSwitcher.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                    displayedChild = 1;
                }
                int dc = mViewSwitcher.getDisplayedChild();
                int cc = mViewSwitcher.getChildCount();
                // The last child always gets the bean icon; other children get purple when the tag
                // is 1 and pink for any other value.
                switcherIconRes = dc == cc - 1 ? R.drawable.cmn_ic_bbbean_small : (displayedChild == 1 ? R.drawable.hours_rank_badge_purple_16dp : R.drawable.hours_rank_badge_pink_16dp);


                mViewSwitcherLeftIcon.setImageResource(switcherIconRes);
                // The loop keeps itself alive by posting itself again every 5000 ms.
                mViewSwitcher.postDelayed(switchNextRunnable, 5000);
            }
        }
    };

    private boolean lockAcquired = false;
    private final ReentrantLock operateLock = new ReentrantLock();

    protected OnBottomItemClickListener bottomItemClickListener = new OnBottomItemClickListener() {
        @Override
        public void onItemClick(int type) {
            // Types 2 and 12 are blocked for tourists; a blocked tap returns before the function
            // trigger below fires.
            if (type == 2) {
                if (TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
                    return;
                }
                // The task flag and red point are cleared before the dialog opens, so
                // checkTaskFinish reports false from then on.
                PreferenceStore2.getInstance().putBoolean("SP_USER_TASK_FINISH", false);
                RoomBottomOperateManager.getInstance().putRedPoint("TASK", 0);
                showTaskDialog();
            } else if (type == 8) {
                openBottomFeature();
            } else if (type == 10) {
                openBottomPanel(2);
            } else if (type == 12) {
                if (TouristManager.getInstance().blockGuestOperation(LiveShowActivity.this)) {
                    return;
                }
                showRemoveConfirmDialog();
            } else {
                onOtherBottomItemClick(type);
            }
            // Reached by every type that was not blocked, including those forwarded to
            // onOtherBottomItemClick.
            FunctionTriggerManager.getInstance().onTriggerFunction(type);
        }

        @Override
        public boolean checkTaskFinish() {
            return RoomBottomOperateManager.getInstance().hasRedPoint("TASK");
        }
    };

    private Runnable delayedRunnable;

    private void handleHourRtmMessage(JSONObject jsonObject) throws Exception {
        // Hourly-rank pushes are dropped while the presenter is closed and in landscape rooms.
        if (jsonObject == null || !hoursRankPresenter.isOpen()) {
            return;
        }
        if (streamFeed2 != null && streamFeed2.isLandScreenRoom()) {
            return;
        }
        final int type = jsonObject.optInt("type");
        final RankItem item = JsonUtils.fromJsonString(jsonObject.optJSONObject("hourRtm").toString(), RankItem.class);
        if (item == null) {
            return;
        }
        item.setType(type);
        hoursRankPresenter.updateStatus(item);
        hoursRankPresenter.updateCurrentRid(item.getRid());
        // Types 1 and 2 only refresh the stored message, and only on the first entry; every other
        // type shows the first available message as a floating label.
        if (type == 1 || type == 2) {
            if (firstEnter) {
                hoursRankPresenter.updateRealMsg(item);
            }
        } else {
            String[] messages = hoursRankPresenter.getRealMsg(item);
            if (messages != null && messages.length > 0) {
                showFloatLabel(messages[0]);
            }
        }
        // The open sheet is refreshed live; a hidden or never-created sheet is left alone.
        if (hoursRankSheet != null && hoursRankSheet.getDialog() != null && hoursRankSheet.getDialog().isShowing()) {
            hoursRankSheet.updateHotState(item.isHotTime(), item.getTopN());
        }
    }

    @BindView(R.id.left_room_operate_view)
    @Nullable
    RoomLooperOperateView roomLeftOperateView;
    @BindView(R.id.live_room_switcher_iv)
    @Nullable
    ImageView mViewSwitcherLeftIcon;
    @Nullable
    @BindView(R.id.lucky_dock_depend_top)
    View luckDockDependView;

    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;

    private void showBottomGameDialog() {
        roomBottomGameDialog = new RoomBottomGameDialog(this, isCast(), getRoomType());
        roomBottomGameDialog.bindOperateParams(bottomClickListener, agentManager, roomId, lastActiveTime, buildWheelShareData());
        roomBottomGameDialog.showDialog();
    }

    public static void sendStatistic(String eventType, String introduce, String action, long duration, String param1) {
        Analytics2.trackBasicEvent(eventType, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), introduce, action, duration, param1);
    }

    private void refreshHoursRankState() {
        // Tourists get neither the sheet nor the cover.
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        if (hoursRankPresenter.isOpen()) {
            // The rank sheet opens automatically only on the first entry in portrait; every other
            // case, including a closed presenter, shows the bean cover.
            if (firstEnter && !isLandScreen()) {
                openHoursRank();
            } else {
                showMbeanCover();
            }
        } else {
            showMbeanCover();
        }
    }

    private void showFloatLabel(String msg) {
        // Empty text is ignored; otherwise the label is shown even when the text view is not
        // bound.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mFloatLabelTv != null) {
            mFloatLabelTv.setText(msg);
        }
        showFloatLabel();
    }

    private void showRemoveConfirmDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.paidroom_set_pop_cancel)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> onPaidRoomCancelConfirmed(dialog1, which))
                .setNegativeButton(android.R.string.cancel, (dialog2, which2) -> dismissDialog(dialog2, which2))
                .create();

        dialog.show();

        // Button colors are set only after show(), because an AlertDialog creates its buttons
        // while being shown and getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff1e76"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#a0a0a0"));
    }

    private void loadContributorRank() {
        BaseRankPresenter presenter = new BaseRankPresenter(
                new BaseContract.BaseLifecycleListView<IRankUser>() {
                    @Override
                    public Lifecycle getLifecycle() {
                        return LiveShowActivity.this.getLifecycle();
                    }

                    @Override
                    public void onBusinessSuccess(List<IRankUser> rankUsers) {
                        if (guestAdapter != null) {

                            ArrayList<RankUserBrief> briefs = null;
                            if (rankUsers != null && rankUsers.size() > 0) {
                                briefs = new ArrayList<>(rankUsers.size());
                                for (final IRankUser user : rankUsers) {
                                    // Every item is cast to RankUserEntry, so the list must hold
                                    // only that type.
                                    RankUserEntry rankUserEntry = (RankUserEntry) user;
                                    RankUserBrief brief = new RankUserBrief();
                                    brief.uid = rankUserEntry.getUid();
                                    brief.portrait = rankUserEntry.getAvatar();
                                    brief.invisible = rankUserEntry.getInvisible();
                                    brief.viewerUrl = rankUserEntry.getViewerUrl();
                                    brief.ticket = rankUserEntry.getContributions();
                                    briefs.add(brief);
                                }
                            }
                            // An empty or null result passes null rather than an empty list; a
                            // failed request leaves the ranks unchanged.
                            updateGuestRanks(briefs);
                        }
                    }

                    @Override
                    public void onBusinessFailed(String msg) {

                    }
                }, 3);
        presenter.getNormalRankList(this, getLiveUid(), StatPeriod.TYPE_LIVE_CONTRIBUTOR);
    }

    private TextView createRankTextView(@DrawableRes int res) {
        TextView atCompound = new TextView(this);
        atCompound.setTextColor(0xe6ffffff);
        atCompound.setCompoundDrawablePadding(DisplayUtil.dpToPxWithContext(this, 2.0F));
        atCompound.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        atCompound.setMaxLines(1);
        atCompound.setSingleLine();
        atCompound.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Pass -1 for no drawable; otherwise the icon sits at the end (right) of the text.
        if (res != -1) {
            atCompound.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        }
        return atCompound;
    }

    private boolean isRecentlyRequested(long targetId) {
        long currentTime = System.currentTimeMillis();
        String key = RtmRoomManager.getStreamId() + "_" + targetId;
        // Same stream and target within 60 s counts as recent. Example: stored at 1,000,000 ms and
        // asked again at 1,045,000 ms gives 45,000 < 60,000, so true; at 1,061,000 ms it is false.
        boolean prohibited = lastEnterTimes.containsKey(key) && (currentTime - lastEnterTimes.get(key)) < TimeUnit.SECONDS.toMillis(60);
        // The current user's own uid is never reported as recent, whatever the map holds.
        if (targetId != PersonalInfoHandler.getUserInfo().getUid()) {
            return prohibited;
        }
        return false;

    }

    private void setLuckDockBottomMargin(int bottom) {
        if (luckDockDependView != null) {
            // The cast requires the view's parent to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) luckDockDependView.getLayoutParams();
            layoutParams.bottomMargin = bottom;
            luckDockDependView.setLayoutParams(layoutParams);
        }
    }

    private RTMMessage buildRtmMessage(UserInfo userInfo, String msg, @Nullable StringLongPair user) {
        // Text is filtered before the message is built, so the stored and dispatched text is
        // always the filtered one.
        msg = SensiWordManager.getInstance().filterSensiWord(msg);
        final RTMMessage<Object> message = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), msg);
        message.isFirst = userInfo.isSevenDayInNewUser();
        message.noble = userInfo.getNoble();
        message.invisible = userInfo.getInvisible();
        message.portraitUrl = userInfo.getPortraitUrl();
        fillAtUserInfo(message, user);
        message.activeBadgeId = userInfo.activeBadgeId;
        // Border ids are copied only when positive; zero or negative leaves the message's
        // defaults.
        if (userInfo.getCommentId() > 0) {
            message.setBorderId(userInfo.getCommentId());
        }
        if (userInfo.getCommentId2() > 0) {
            message.setBorderId2(userInfo.getCommentId2());
        }
        message.identitys = getLiveRoomIdentitys();
        // The message is handed to handleRtmMessage before it is returned to the caller.
        handleRtmMessage(message);
        return message;
    }

    private void updateGuestAdapter(String guestNumber, String guestUrl) {
        if (guestAdapter != null) {
            guestAdapter.setNobleUser(guestNumber, guestUrl);
        }
    }

    private void dispatchRtmMessage(final NewComerMessage message, final String rtm) {
        // The second null check in sendMessageToManager covers liveManager changing before the
        // posted task runs.
        if (!isFinishing() && liveManager != null) {
            runOnUiThread(() -> sendMessageToManager(message, rtm));
        }
    }

    private void showRoomMemberList(final String guestIds) {
        if (activityConfig != null) {
            boolean enableInvite = true;
            String invite_tip = "";
            // Any exception while reading the join views keeps the defaults gathered so far,
            // invite enabled with an empty tip unless already changed.
            try {
                if (!isCast() && streamFeed2 != null) {
                    if (streamFeed2.isGroupChatRoom() || streamFeed2.isGroupVideoRoom()) {
                        if (bottomPartyJoinView != null) {
                            enableInvite = !bottomPartyJoinView.isJoinInProgress();
                            invite_tip = getString(bottomPartyJoinView.getNobleLimitResourceId());
                        }
                    } else if (streamFeed2.isRadioRoom()) {
                        if (groupChatEntranceView == null) {
                            groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance().findViewById(R.id.group_chat_join_container);
                        }
                        if (groupChatEntranceView != null) {
                            enableInvite = !groupChatEntranceView.hasPendingJoin();
                            invite_tip = getString(groupChatEntranceView.getNobleLimitResourceId());
                        }
                    }

                } else {
                    enableInvite = false;
                    invite_tip = getString(R.string.noble_live22);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activityConfig.setEnabledAndLabel(enableInvite, invite_tip);
            final ArrayList<UserProfile> profiles = activityConfig.applyNobleList(guestIds);
            if (profiles != null && !profiles.isEmpty()) {
                final UserProfile profile = profiles.get(0);
                String url = profile.portraitUrl;
                boolean levelOne = NobilityUtil.isLevelOne(profile.invisible);
                // For a level-one invisible profile the default image replaces the real portrait.
                final String purl = levelOne ? NobilityUtil.getDefaultImageUrl() : url;
                // Adapter and panel updates go through runOnUiThread, so this method may be called
                // from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGuestAdapter(String.valueOf(profiles.size()), purl);
                        // With profiles present, the panel is refreshed only while its dialog is
                        // showing; the empty case below clears it unconditionally.
                        if (caAPanel != null && caAPanel.getDialog() != null && caAPanel.getDialog().isShowing()) {
                            caAPanel.updateNobleList(profiles);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result shows an empty count and no image.
                        updateGuestAdapter("", null);
                        if (caAPanel != null) {
                            caAPanel.updateNobleList(null);
                        }
                    }
                });
            }

        }
    }

    private void updateLastSeenTime(boolean internal) {
        if (streamFeed2 == null) {
            return;
        }
        // The flag selects which map records the anchor's last-seen time in epoch milliseconds; a
        // null map is skipped.
        final Map<Long, Long> timesMap = internal ? GlobalBizMgr.d().a() : GlobalBizMgr.d().e();
        if (timesMap != null) {
            timesMap.put(streamFeed2.getUid(), System.currentTimeMillis());
        }
    }

    private void dispatchPopupMessage(String promotion) {
        if (TextUtils.isEmpty(promotion)) {
            return;
        }
        PromotionInfo2 promotionInfo2 = JsonUtils.fromJsonString(promotion, PromotionInfo2.class);
        if (promotionInfo2 == null) {
            return;
        }
        // Only popup and browser types act; every other type is ignored.
        switch (promotionInfo2.getType()) {
            case TYPE_POPUP:
                showPromotion(promotionInfo2);
                break;
            case TYPE_BROWSER:
                openBannerBrowser(promotionInfo2);
                break;
            default:
                TextUtils.isEmpty(promotionInfo2.action);
                break;
        }


    }

    private void openBannerBrowser(PromotionInfo2 promotion) {
        // Browser banners open only for the matching audience, with a non-empty URL, and while
        // leaving the room is not blocked.
        if (!canShowToUser(promotion)) {
            return;
        }
        if (TextUtils.isEmpty(promotion.getUrl())) {
            return;
        }
        if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
            return;
        }
        startActivity(BannerNotificationActivity.createIntent(this, promotion.getUrl()));

    }

    private void sendMessageToManager(final NewComerMessage message, final String rt) {
        if (liveManager != null) {
            message.setRtmType(rt);
            liveManager.enqueue(message);
        }
    }

    private void updateRoomLeftOperate(long gold) {
        if (roomLeftOperateView != null && roomLeftOperateView.getVisibility() == View.VISIBLE) {
            roomLeftOperateView.updateGold(gold);
        }
    }

    private void cancelSubscriptions() {
        if (liveSubscription != null && !liveSubscription.isUnsubscribed()) {
            liveSubscription.unsubscribe();
        }
        if (hoursRankSubscription != null && !hoursRankSubscription.isUnsubscribed()) {
            hoursRankSubscription.unsubscribe();
        }
    }

    private void onMessageSwitchChanged(Boolean enable) {
        // Nothing changes unless cloud control enables gifts; the red point value 1 or 0 mirrors
        // the seat view visibility.
        if (cloudControlVm.isGiftEnabled()) {
            if (enable) {
                RoomBottomOperateManager.getInstance().putRedPoint("MESSAGE", 1);
                updateSeatViewVisibility(true);
            } else {
                RoomBottomOperateManager.getInstance().putRedPoint("MESSAGE", 0);
                updateSeatViewVisibility(false);
            }
        }
    }

    private LuckyWheelView.ShareInfo2 buildWheelShareData() {
        // Missing stream info leaves title and URL empty; hosts share their own cover, viewers the
        // feed cover.
        String url = "";
        String title = "";
        if (streamInfo != null) {
            url = streamInfo.getShareUrl();
            title = streamInfo.getTitle();
        }
        String coverUrl= "";
        if(isCast()){
            coverUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        }else{
            if(streamFeed2 != null){
                coverUrl = streamFeed2.getCoverUrl();
            }
        }
        LuckyWheelView.ShareInfo2 shareInfo = new LuckyWheelView.ShareInfo2(title, url, coverUrl);
        return shareInfo;
    }

    private void onRemoveCodeResult(Integer data) {
        // Zero means success and turns bullets off; any other code only shows the failure toast.
        if (data == 0) {
            bulletEnabled = false;
            ToastUtils.makeText(this, R.string.paidroom_set_pop_cancel_sure).show();
        } else {
            ToastUtils.makeText(this, R.string.coderoom_liveroom_newcode_toast_removefailed).show();
        }
    }

    private boolean canShowToUser(PromotionInfo2 item) {
        // With castExitFlag set the user counts as streamer side; unknown applicability is never
        // shown.
        switch (item.getApplicable()) {
            case TYPE_EVERYONE:
                return true;
            case TYPE_AUDIENCE:
                return !castExitFlag;
            case TYPE_STREAMER:
                return castExitFlag;
            default:
                return false;
        }
    }

    private void onPaidRoomCancelConfirmed(DialogInterface dialog, int which) {

        // The presenter is bound to this activity's lifecycle, and its result code is handled in
        // onRemoveCodeResult.
        new PaidRoomPresenter(LiveShowActivity.this.getLifecycle(), it -> onRemoveCodeResult(it))
                .cancelPayFee(roomId, lastActiveTime);
    }

    private void fillAtUserInfo(RTMMessage message, StringLongPair user) {
        if (user != null) {
            message.atUserName = user.first;
            message.atUserId = user.second;
            // An @-mention marks the message with sub type 300; a null user leaves the message
            // unchanged.
            message.subType = 300;
        }
    }

}

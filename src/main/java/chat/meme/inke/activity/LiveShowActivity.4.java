package chat.meme.inke.activity;
import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.h5_game.H5GameDialog;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.guest.contirbution.GuestContributionPanel;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.live.panel.FontSizeSetPanel;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.room_view.bottom.BottomOperatePresenter;
import chat.meme.inke.operate_activity.room_view.bottom.IBottomOperateService;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.ranks.model.RankUserBrief;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.comboanim.ComboAnimView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import agent.AgentManager;
import app.download3.HomeGameDownloadManager;
import app.tourist.TouristManager;
import app.util2.PreferenceStore2;
import finder.ViewFinder;
import gift.node.ComerNodeExtension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import logging.KibanaFactory;
import noble.NobleManager;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveShowActivity extends BaseActivity implements
        ILiveControlCallback,
        LiveShowInterface,
        TextRTMManager.KickoutListener,
        GuardManager.GuardListener,
        IBroadcastBridge,
        LiveRoomCommunication,
        IGiftCommunication,
        Observer<IGiftItem>,
        LudoLifecycleCallback,
        TouchEventDelegateView.OnDelegateTouchListener,
        OnMemeEmojiItemClick {


    private CaAPanel caAPanel;
    SimpleDraweeView anchorView;
    @BindView(R.id.left_room_operate_view)
    @Nullable
    RoomLooperOperateView roomLeftOperateView;
    @Nullable
    GiftSenderInfoView giftSenderInfoView;

    protected TaskEntry taskEntry;
    protected UserTaskPanel userTaskPanel;
    public StreamFeed streamFeed;
    @Nullable
    public StreamFeed streamFeed2;
    protected StreamInfo streamInfo;
    protected long roomId;
    public PartyLiveRoomInfoDialog partyRoomInfoDialog;
    protected UserInfoDialog userInfoDialog;
    public EmojiRootPanel emojiPanel;

    public Handler uiHandler2;

    public ComboAnimView comboAnimView;

    public TigerCounterManager roomManager;

    public RadioRoomInfoResponse radioRoomInfo;

        protected List<LiveRoomActBean> liveRoomActBeans2;

    protected boolean isPendingAction;
        protected NobleManager activityConfig;

    protected AgentManager agentManager;

        protected CloudControlVM cloudControlVm;

    protected LegacyPermissionRequest permissionHelper;

    private int stateCode;

        protected volatile long lastActiveTime;

    protected GroupMessageHandler bridgeListener;

    protected GuestAdapter guestAdapter;

        protected RadioWavePanelView radioWavePanel;

    protected boolean attachedToWindow = false;

        public int roomTypeCode = 113;

        protected long lastActionTime = 0;


    

    

    private HoursRankSheetFragment hoursRankSheet;
    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

    private PromotionHelper promotionHelper = null;
    /**
     * Holds uid to rank, 1 to 3, for the top three contributors only.
     */
    private Map<Long, Integer> guestRanks = new ConcurrentHashMap<>(3);
    private HashMap<String, Long> lastEnterTimes = new HashMap<>();
    private List<RTMMessage> pendingMessages = new ArrayList<>();

    private boolean guideShown = false;
    private GuideDialog guideDialog;
    private H5GameDialog h5GameDialog;
    private boolean isFloatLabelShowing = false;
    private FontSizeSetPanel fontSizeSetPanel;
    private FamilyHomeDialog familyHomeDialog;

    public GlobalVarViewModel globalVarViewModel;

    

     private GuestContributionPanel guestContributionPanel;

     private GiftSenderFacade giftSender;

    private Observer<Boolean> booleanObserver;

            private void updatePerformLevel(long level) {
        if (isFinishing()) {
            return;
        }
        // 更新主播等级
        if (getCastUserInfo() != null) {
            // The level is narrowed to int for the cached cast user info. The full long is still
            // passed on below.
            getCastUserInfo().perform_level = (int) level;
        }
        updateStreamerLevel(level);
    }

    private void showCaAPanel(int viewId) {
        // tourist
        if (TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        // Any open panel is cancelled first, so at most one panel is tracked in caAPanel.
        dismissCaAPanel();
        caAPanel = CaAPanel.newInstance(getLiveUid(), getStreamFeedId(), getRoomType(), isCast());
        caAPanel.updateRoomInfo(getLiveUid(), getStreamFeedId(), getRoomType(), isCast());
        if (activityConfig != null) {
            caAPanel.setNobleList(activityConfig.getNobleList());
        }
        caAPanel.setViewerListener(agentManager);
        caAPanel.setInitialTab(viewId);
        caAPanel.show(getSupportFragmentManager(), "caa_panel");
    }

    private void loadBottomOperate() {
        // The bottom operate content is requested only while the shared manager holds none. Once
        // the callback stores a response, later calls do nothing.
        if (HomeGameDownloadManager.getInstance().getBottomOperate() == null) {
            BottomOperatePresenter presentImpl = new BottomOperatePresenter();
            presentImpl.setViewCallBack(new IBottomOperateService.IViewCallBack() {
                @Override
                public void getBottomOperate(BottomOperateResponse bottomOperateResponse) {
                    HomeGameDownloadManager.getInstance().setBottomOperate(bottomOperateResponse);
                }
            });
            presentImpl.getBottomOperateContent(lastActiveTime, roomId, getRoomType());
        }
    }

    private void reportWatchTime(long duration) {
        if (isFinishing()) {
            return;
        }
        String feedId = getStreamFeedId();
        roomManager.showValue(feedId, duration);
    }

    private void handleActivities(List<LiveRoomActBean> acts, boolean split) {
        // These two calls run before the empty check, so an empty or null list still stops the
        // current task entry.
        stopTaskEntry();
        restartIfNeeded(split);
        if (acts == null || acts.isEmpty()) {
            return;
        }
        boolean hasTarot = false;
        boolean hasHalloween = false;
        boolean hasVijay = false;
        LiveRoomActBean t = null;
        LiveRoomActBean h = null;
        LiveRoomActBean v = null;
        for (LiveRoomActBean act : acts) {
            LiveRoomJumpType type = act.activityCode();
            if (type == LiveRoomJumpType.REDENVELOPE_V2) {
                initRedEnvelope();
            } else if (type == LiveRoomJumpType.TASK) {
                View view = findViewById(R.id.cast_task_entry_placeholder);
                // The task entry is only placed in portrait while the activity is alive. In
                // landscape it is skipped silently, and a missing placeholder view is logged
                // instead.
                if (!isLandScreen() && !isFinishing() && view != null) {
                    taskEntry = TaskEntry.newInstance(act.statusUrl, act.region);
                    getSupportFragmentManager().n()
                            .s(R.id.cast_task_entry_placeholder, taskEntry)
                            .k();
                } else if (view == null) {
                    KibanaLogBuilder.create("crash_analytics")
                            .addRootInfo("sub-flow", "no-view-found")
                            .addDetailInfo("flow-msg", "R.id.cast_task_entry_placeholder not found")
                            .send();
                }
            } else if (type == LiveRoomJumpType.VIJAYPARV) {
                hasVijay = true;
                v = act;
            } else if (type == LiveRoomJumpType.HALLOWEEN) {
                hasHalloween = true;
                h = act;
            } else if (type == LiveRoomJumpType.TAROT) {
                hasTarot = true;
                t = act;
            }
        }
        // Only one of the three activities is applied, in the order tarot, then halloween, then
        // vijay. If several beans share one type, the last one in the list wins.
        if (hasTarot) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setBottomAct(t);
            }
        } else if (hasHalloween) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setMidAct(h);
            }
        } else if (hasVijay) {
            if (globalVarViewModel != null) {
                globalVarViewModel.setTopAct(v);
            }
        }

    }

    private void updatePlayerVolume(boolean shellCodeCheck, long uid) {
        // true adds the uid to the agent manager's banned set, and false removes it.
        if (shellCodeCheck) {
            agentManager.addBanned(uid);
        } else {
            agentManager.removeBanned(uid);
        }
    }

    private void showNewComerEffect(final PrettyPreLoadData.BigFansEnters enters, final NewComerMessage newcomer, long now) {
        if (newcomer == null) {
            return;
        }
        IKibana kibana =  KibanaFactory.createKibana("NewComer").rootSubFlow("showNewComeEffect");
        // enters is dereferenced here without a check, so callers must pass a non-null enters. A
        // null newcomer returns above.
        kibana.addRootInfo("eid", enters.eid);
        ChainNode node = new ChainNode();
        node.fitType = "width";
        node.verticalAlign = "center";
        node.horizontalAlign = "center";
        // Cache files are named by eid, so every newcomer with the same eid shares one effect file
        // and one text background file.
        final String effectCacheKey = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
        node.resPath = effectCacheKey;
        downloadNewcomerResources(effectCacheKey, enters);
        if (!TextUtils.isEmpty(enters.voice)) {
            // The play callback is attached only when a voice url exists. Status 2 pauses other
            // room music, and status 3 starts the newcomer voice.
            node.onPlayRunnable = new ChainNode.OnPlayRunnable() {
                @Override
                public void onCallBackStatus(int status) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (status == 2) {// 暂停其他多余音效的播放
                        LiveRoomResourceHelper.getInstance().pauseMusic();
                    } else if (status == 3) {
                        if (enters != null && !TextUtils.isEmpty(enters.voice))
                            LiveRoomResourceHelper.getInstance().playNewComerVoice(ImageLoader.toFullUrl(enters.voice), enters.eid);
                    }
                }
            };
        }
        String cachePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + enters.eid + ".webp";
        node.extension = new ComerNodeExtension(cachePath, newcomer.getNick() + " " + getString(R.string.user_enter_effect), enters.enterType);
        NodeManager.getInstance().add(node);
        kibana.rootFlowMsg("big entry animation enqueue");
        kibana.send();
        // Key is "<streamId>_<uid>", so the same user gets a separate entry time in each stream.
        lastEnterTimes.put(RtmRoomManager.getStreamId() + "_" + newcomer.getUid(), now);
    }

    private void onNobleClick() {
        Analytics2.trackBasicEvent("live_noble_click", RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), "", "", 0L, "");
        showCaAPanel(0);
    }

    private void handleTaskControl(ControlInfo.ControlData data) {
        // The payload must hold "open" set to true. A missing data, payload or key, or a false
        // value, disables the task entry instead.
        if (data == null || data.getPayload() == null || !data.getPayload().containsKey("open") || !(boolean) data.getPayload().get("open")) {
            disableTaskEntry();
            return;
        }
        View view = findViewById(R.id.cast_task_entry_placeholder);
        if (!isLandScreen() && !isFinishing() && view != null) {
            Map<String, Object> payload =  data.getPayload();
            if (payload != null && payload.containsKey("statusUrl") && payload.containsKey("region")) {
                // The casts throw if statusUrl or region is not a String. That is caught here, and
                // no task entry is added.
                try {
                    taskEntry = TaskEntry.newInstance((String) payload.get("statusUrl"), (String) payload.get("region"));
                    getSupportFragmentManager().n()
                            .s(R.id.cast_task_entry_placeholder, taskEntry)
                            .k();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view == null) {
            KibanaLogBuilder.create("crash_analytics")
                    .addRootInfo("sub-flow", "no-view-found")
                    .addDetailInfo("flow-msg", "R.id.cast_task_entry_placeholder not found")
                    .send();
        }
    }

    private boolean tryEnterPipMode() {
        int sdk = Build.VERSION.SDK_INT;
        // Picture-in-picture needs API 24 or higher and the system feature. On API 24 and 25 there
        // is no per-app switch to check, so passing this check alone returns true.
        if (sdk < Build.VERSION_CODES.N || !getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            //pip not support
            return false;
        }
        if (sdk >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            // From API 26 the user can turn PiP off for this app, so anything other than
            // MODE_ALLOWED is treated as unsupported.
            int mode = appOpsManager.checkOpNoThrow(
                    "android:picture_in_picture",
                    android.os.Process.myUid(),
                    getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                Log.w(tag, "enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when streamFeed2 is null. isOverTime picks which global map of last times per
     * anchor uid is checked, so the two cooldowns run independently.
     */
    private boolean isCooldownOver(boolean isOverTime) {
        if (streamFeed2 == null) {
            return false;
        }
        Map<Long, Long> map = null;
        if (isOverTime) {
            map = GlobalBizMgr.getInstance().getLastShownTimes();
        } else {
            map = GlobalBizMgr.getInstance().getLastPromptTimes();
        }
        if (map.containsKey(streamFeed2.getUid())) {
            long lastTime = map.get(streamFeed2.getUid());
            // The cooldown is 10 * 60 * 1000 = 600000 ms, so an anchor whose last recorded time is
            // 4 minutes old returns false, while one at 11 minutes, or one with no entry at all,
            // returns true.
            if (System.currentTimeMillis() - lastTime < 10 * 60 * 1000) {
                return false;
            }
        }
        return true;
    }

    private void handleChatRtmMessage(JSONObject payload, String subChannel, byte eventType, String operate) {
        if (!"chat".equals(subChannel)) {
            return;
        }
        try {
            // The operate argument is always replaced by the value from the payload.
            operate = payload.optString("operate");
            if (isLandGuestRoom()) {
                if (guestAdapter == null) {
                    return;
                }
                if (TextUtils.equals("contributorUpdate", operate)) {
                    // If "list" is absent, optJSONArray returns null and toString throws; that
                    // lands in the catch below and is only logged.
                    JSONArray array = payload.optJSONArray("list");
                    List<ChatRoomResp.ChatRoomContributor> contributors = JsonUtils.getGson().fromJson(array.toString(),
                            new TypeToken<List<ChatRoomResp.ChatRoomContributor>>() {
                            }.getType());
                    guestAdapter.setContributors(payload.optLong("uid"), contributors);
                } else if (TextUtils.equals("ticketUpdate", operate)) {
                    guestAdapter.setTicket(payload.optLong("uid"), payload.optLong("ticket"));
                }
            } else {
                if (TextUtils.equals("contributorUpdate", operate)) {
                    long uid = payload.optLong("uid");
                    // Ranks are kept only for the room's own live uid. An update for any other uid
                    // clears them.
                    if (uid == getLiveUid()) {
                        JSONArray array = payload.optJSONArray("list");
                        List<RankUserBrief> contributors = JsonUtils.getGson().fromJson(array.toString(),
                                new TypeToken<List<RankUserBrief>>() {
                                }.getType());
                        updateGuestRanks(contributors);
                    } else if (guestRanks != null) {
                        guestRanks.clear();
                    }
                }
            }
        } catch (Exception e) {
            KibanaFactory.createKibana("rtm").addExceptionInfo(e).send();
        }
    }

    private void updateRoomOperateVisibility(Boolean visibility) {
        // true hides both operate views. false restores the right view from cloud control data,
        // and shows the left view only while the float label is showing.
        if (visibility) {
            updateRightActView(null);
            if (roomLeftOperateView != null) {
                roomLeftOperateView.setVisibility(View.GONE);
            }
        } else {
            if (cloudControlVm.getRightActData() == null) {
                updateRightActView(null);
            } else {
                updateRightActView(cloudControlVm.getRightActData().getValue());
            }
            if (isFloatLabelShowing) {
                if (roomLeftOperateView != null) {
                    roomLeftOperateView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showPickSongRecommend() {
        if (anchorView == null) {
            return;
        }
        View vView = ViewFinder.getInstance().getView(R.id.pickSongRecommendView, false);
        // Runs only when the tip is not already visible, so repeated calls do not stack retries or
        // layout listeners.
        if (vView == null || vView.getVisibility() != View.VISIBLE) {
            vView = ViewFinder.getInstance().getView(R.id.pickSongRecommendView, true);
            if (vView != null) {
                vView.setVisibility(View.VISIBLE);
            }
            uiHandler2.postDelayed(() -> onRetryClick(), 5 * 1000);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchorView == null) {
                        return;
                    }
                    int[] outLocation = new int[2];
                    anchorView.getLocationOnScreen(outLocation);
                    View vView2 = ViewFinder.getInstance().getView(R.id.pickSongRecommendView, false);
                    if (vView2 != null) {
                        int cWidth = vView2.getWidth();
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vView2.getLayoutParams();
                        // Centers the tip under the anchor. With the anchor at x=300, anchor width
                        // 100 and tip width 240: 300 + 50 - 120 = 230. Negative results are
                        // clamped to 0 so the tip never starts off screen.
                        int leftMarginS = outLocation[0] + anchorView.getWidth() / 2 - cWidth / 2;
                        if (leftMarginS < 0) {
                            leftMarginS = 0;
                        }
                        layoutParams.setMarginStart(leftMarginS);
                        vView2.setLayoutParams(layoutParams);
                    }
                    // The listener removes itself after the first layout pass, so the margin is
                    // set only once per showing.
                    anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The flag is stored per logged-in uid, so another account on the same device still
            // sees the tip.
            PreferenceStore2.getStore("room_sp_operate").putBoolean(LoginCache.getUid() + "karaoke_recommend_tip_show", true);
        }
    }

    private void showPromotion(final PromotionInfo2 promotionInfo2) {
        // Both checks run on the calling thread. Only the display itself is posted to the UI
        // thread.
        if (!canShowToUser(promotionInfo2)) {
            return;
        }
        if (TextUtils.isEmpty(promotionInfo2.getUrl())) {
            return;
        }
        this.runOnUiThread(() -> displayPromotion(promotionInfo2));
    }

    private void dismissCaAPanel() {
        if (caAPanel != null) {
            // Cancelling can throw if the dialog is already gone or the state is saved, so errors
            // are swallowed here.
            try {
                if (caAPanel.getDialog() != null) {
                    caAPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissEmojiPanel() {
        if (emojiPanel != null) {
            emojiPanel.dismissAllowingStateLoss();
        }
    }

    private void dismissUserInfo() {
        if (this.isFinishing()) {
            return;
        }
        hideCaAPanel();

        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.refreshPortraitPanel();
        }
    }

    private void sendSystemMessage(String content) {
        // guideShown makes this send at most once per activity instance. Empty content neither
        // sends nor sets the flag.
        if (!guideShown && !TextUtils.isEmpty(content)) {
            guideShown = true;
            RTMMessage msg = new RTMMessage(content);
            msg.setUiCategory("system");
            msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
            enqueueMessage2(msg);
        }
    }

    private void updateGuestAdapter(boolean guardEnaBled) {
        if (guestAdapter != null) {
            guestAdapter.setGuardEnabledAnimated(guardEnaBled);
        }
    }

    @UiThread
    private void updateGuestRanks(List<RankUserBrief> contributors) {
        if (guestAdapter != null) {
            guestAdapter.setTopContributors(contributors);
        }
        if (guestRanks != null) {
            // Cleared first so a uid that dropped out of the top three loses its old rank.
            guestRanks.clear();
            int index = 0;
            if (contributors != null) {
                int size = contributors.size();
                // Only the first three contributors get a rank, numbered 1 to 3. A list of five
                // fills ranks 1, 2 and 3; a list of two fills only 1 and 2; a null list leaves the
                // map empty.
                for (int i = 0; i < 3; i++) {
                    if (i < size) {
                        index = i + 1;
                        guestRanks.put(contributors.get(i).uid, index);
                    }
                }
            }
        }
    }

    private void dismissH5Game() {
        if (h5GameDialog != null) {
            h5GameDialog.dismissAllowingStateLoss();
        }
    }

    private void dismissGuideDialog() {
        // Dismiss guide dialog (if exist)
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.cancel();
            // Cleared so a later guide creates a fresh dialog rather than reusing the cancelled
            // one.
            guideDialog = null;
        }
    }

    private void displayPromotion(final PromotionInfo2 promotionInfo2) {
        // Nothing is shown while finishing or before the window is attached. The helper is created
        // lazily, and a second promotion is dropped while one is already showing.
        if (isFinishing() || !attachedToWindow) {
            return;
        }
        if (promotionHelper == null) {
            promotionHelper = new PromotionHelper(this);
        }
        if (promotionHelper.isShowing()) {
            return;
        }
        PromotionInfo pInfo = new PromotionInfo(promotionInfo2.getUrl());
        promotionHelper.show(pInfo, false, 0);
    }

    private void hideCaAPanel() {
        if (caAPanel != null) {
            caAPanel.refreshAudience();
        }
    }

    private void dismissContributionPanel() {
        if (guestContributionPanel != null) {
            try {
                if (guestContributionPanel.getDialog() != null) {
                    guestContributionPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissHoursRankSheet2() {
        if (hoursRankSheet != null) {
            try {
                hoursRankSheet.getDialog().cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendWelcomeMessage(Long roomId) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String anchorName = "";
        if (streamFeed2 != null) {
            if (!TextUtils.isEmpty(streamFeed2.getNickname())) {
                anchorName = streamFeed2.getNickname();
            }
        }
        String userName = "";
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            // Users with invisibility turned on, and the case of no user info, both get the
            // hidden-setting nickname, so the real name never appears in the welcome text.
            userName = NobilityUtil.isInvisible(userInfo.getInvisible()) ? getResources().getString(R.string.noble_hidesetting_nickname) : userInfo.getNickName();
        } else {
            // it may happen that the userInfo is null, set a default nickname.
            userName = getResources().getString(R.string.noble_hidesetting_nickname);
        }

        String messageText = getResources().getString(R.string.hd_welcome, userName);
        RTMMessage msg = new RTMMessage(lastActiveTime, anchorName, 0L, "", 0, messageText);
        
        TextRTMManager.getInstance().enqueueMessage(msg);
        updateLastSeenTime(true);

    }

    private void dismissFontSizePanel() {
        if (fontSizeSetPanel != null) {
            try {
                if (fontSizeSetPanel.getDialog() != null) {
                    fontSizeSetPanel.getDialog().cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissFamilyHome() {
        // Dismisses only a dialog that is currently added, which avoids acting on a fragment that
        // was never shown or is already detached.
        if (familyHomeDialog != null && familyHomeDialog.isAdded() && !familyHomeDialog.isDetached()) {
            familyHomeDialog.dismissAllowingStateLoss();
        }
    }

    private void tryShowNewComer(final PrettyPreLoadData.BigFansEnters enters, final NewComerMessage newComer) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // One timestamp is taken here and passed on, so the time recorded for this entry is the
        // time it was handled.
        long now = System.currentTimeMillis();
        showNewComerEffect(enters, newComer, now);
    }

}

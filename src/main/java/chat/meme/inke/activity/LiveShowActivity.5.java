package chat.meme.inke.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import agent.AgentManager;
import butterknife.BindView;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.bet_common.BetRtmHandler;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoRtmProcessor;
import chat.meme.inke.game.cocos_game.ludo.LudoStartFragment;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.GuestAnchorInfo;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.party.store.PartyStoreDialog;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.drag.DragScaleView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import app.model.RtmOperateHolder;
import app.netty.dispatch.DownLinkHeader;
import config.DegradeConfig;
import app.util2.DisplayUtil;
import debug.Logger2;
import family.FamilyInfoFiller;
import logging.KibanaFactory;
import scheme.SchemeUri;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import rx.Subscription;

/**
 * This is the base live-room activity. It holds room state, the RTM filter and listeners, the
 * netty channel entry under key 21 and the bottom sheets shared by host and viewer screens.
 */
public abstract class LiveShowActivity extends BaseActivity
        implements ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener, 
         GuardManager.GuardListener, IBroadcastBridge,
        LiveRoomCommunication,
        IGiftCommunication,
        Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {


    
    protected long roomId;
    public UserLiteInfo anchorUserInfo;
    private Runnable delayedCleanupTask;
    protected List<LiveRoomActBean> liveRoomActBeans2;
    private Subscription liveSubscription;
    public ActOperaLiveRoomExtension operateExtension;
    @Nullable
    FrameLayout containerLayout;

    protected volatile long lastActiveTime;
    public RoomOperateBottomDialog bottomOperateDialog;

    public Handler uiHandler2;
    private GuideDialog guideDialog;

    protected ChatRoomVM chatRoomVm;

    protected CloudControlVM cloudControlVm;
    public GlobalVarViewModel globalVarViewModel;

    protected TaskEntry taskEntry;

    protected UserTaskPanel userTaskPanel;

    protected boolean isPendingAction;

    View activeGameView;
    public boolean isLoaded = false;

    @BindView(R.id.cast_account)
    @Nullable
    TextView castAccountView;

    /**
     * This returns quietly when the layout has no account view. The background is shown only with
     * hasWishTree, but the 8 dp by 2 dp padding is applied either way.
     */
    protected void setCastAccountText(String accountId, boolean hasWishTree) {
        if (castAccountView == null) {
            return;
        }
        if (hasWishTree) {
            castAccountView.setBackgroundResource(R.drawable.bg_lianghao);
        } else {
            castAccountView.setBackground(null);
        }
        castAccountView.setPadding(DisplayUtil.dpToPx(8.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(8.0F), DisplayUtil.dpToPx(2.0F));
        castAccountView.setText(String.format(getString(R.string.user_id), accountId));
    }

    

    @BindView(R.id.live_name)
    @Nullable
    TextView casterName;
    @Nullable
    BottomPartyJoinView bottomPartyJoinView;

    public RadioRoomInfoResponse radioRoomInfo;

    protected void setCasterName(String casterName) {
        if (this.casterName == null) {
            return;
        }
        // Selection is set once, after the first layout pass, because a TextView only runs a
        // marquee while it is selected. The listener removes itself, so each call registers one
        // one-shot listener.
        this.casterName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LiveShowActivity.this.casterName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LiveShowActivity.this.casterName.setSelected(true);
            }
        });
        this.casterName.setText(casterName);
    }

    protected boolean isPaused = false;
    private PromotionHelper promotionHelper = null;
    @Nullable
    GiftSenderInfoView giftSenderInfoView;

    protected GroupMessageHandler bridgeListener;

    protected int castRoomMode = 0;

    protected StreamInfo streamInfo;
    @Nullable
    public chat.meme.inke.manager.BarrageManager liveManager2;
    
    protected boolean bulletEnabled = true;

    private boolean isFloatLabelShowing = false;

    private final ReentrantLock operateLock = new ReentrantLock();

    @BindView(R.id.drag_place_holder)
    DragScaleView mDragScaleView;

    @BindView(R.id.live_room_float_label)
    View mFloatLabelRoot;

    @BindView(R.id.live_room_switcher_msg)
    View mViewSwitcherRoot;

    private LudoStartFragment ludoStartFragment;

    public PartyLiveRoomInfoDialog partyRoomInfoDialog;

    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;

    protected UserInfoDialog userInfoDialog;

    private boolean shareAwardEnabled;
    @BindView(R.id.reaction_view)
    ReactionView reactionView;
    protected HeartViewCache cacheManager;
    public EmojiRootPanel emojiPanel;

    protected GiftDockFragment giftDockFragment;

    protected AgentManager agentManager;
    public PartyStoreDialog partyStoreDialog;
    private Runnable delayedTask;
    protected PokeDialog pokeDialog;
    private HoursRankSheetFragment hoursRankSheet;
    protected RadioWavePanelView radioWavePanelView;

    private void stopTaskEntry() {
        if (taskEntry != null) {
            taskEntry.dismissPanel();
        }
    }

    private void dismissLudoSheet() {
        if (ludoStartFragment!=null){
            ludoStartFragment.dismissAllowingStateLoss();
        }
    }

    private void dismissPartyStore() {
        if (partyStoreDialog!=null){
            partyStoreDialog.dismissAllowingStateLoss();
        }
    }

    private void dismissUserTaskPanel() {
        if (userTaskPanel!=null){
            userTaskPanel.dismiss();
        }
    }

    @Nullable
    public StreamFeed streamFeed2;

    private void showFloatLabel() {

        if (mFloatLabelRoot == null) return;

        if (mFloatLabelRoot.getVisibility() != View.VISIBLE){
            mFloatLabelRoot.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the switcher's layout space while the label covers it.
        mViewSwitcherRoot.setVisibility(View.INVISIBLE);

        // Any running animation and pending hide are cleared before the new slide. Without this, a
        // hide left over from the previous show could fire while the label slides in again.
        cancelFloatLabelAnimation();

        DynamicAnimation animation = SpringAnimations.createHorizontalSlide(mFloatLabelRoot, SpringAnimations.SlideDirection.LEFT_TO_RIGHT,
                500f, 0);
        animation.addEndListener(this::scheduleFloatLabelHide);

        SpringAnimations.startAll(animation);

    }

    /**
     * The canceled flag is ignored, so the hide is scheduled even when the slide-in ends early.
     * The runnable is kept in delayedTask so cancelFloatLabelAnimation can remove it. Each call
     * overwrites the field, so only the latest runnable can be removed.
     */
    private void scheduleFloatLabelHide(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        delayedTask = () -> hideFloatLabel();
        mFloatLabelRoot.postDelayed(delayedTask, 1600L);
    }

    private void onFloatLabelHidden(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // key 5 holds the cocos game that is currently playing
        Object cocosData = GlobalBizMgr.getInstance().get(5);
        // The message switcher comes back only when no Zego cocos game is playing. The label is
        // hidden in either case.
        if (!(cocosData instanceof CocosPlayingData) || !((CocosPlayingData) cocosData).isZegoGame) {
            mViewSwitcherRoot.setVisibility(View.VISIBLE);
        }
        mFloatLabelRoot.setVisibility(View.INVISIBLE);
    }

    private void hideFloatLabel() {
        // The end value moves the label left by its width plus its left offset, so its right edge
        // lands on the parent's left edge. For example, width 300 and left 20 give -320.
        final DynamicAnimation animX = SpringAnimations.createSpringWith(mFloatLabelRoot, DynamicAnimation.m,
                1.0f,
                500f,
                -(mFloatLabelRoot.getWidth() + mFloatLabelRoot.getLeft()));
        animX.l(0.0F);
        animX.addEndListener(this::onFloatLabelHidden);
        SpringAnimations.startAll(animX);
    }

    private void fillRtmIdentity(RtmOperateHolder holder) {
        // Identities and family info must be set on the message before it is sent, because the
        // send uses this same message object.
        holder.message.identitys = getLiveRoomIdentitys();
        FamilyInfoFiller.fillRtmFamilyInfo(holder.message, getCastUserInfo(), isCast());
        sendRtmMessage(holder.message);
    }

    private void startNettySocket(long channelLid, long anchorUid) {
        // key 21 holds the joined netty channel as (id, link id)
        Object o= GlobalBizMgr.getInstance().get(21);
        // In picture-in-picture mode the existing join is reused when it belongs to the same
        // anchor, has a link id and the manager still reports it joined. In every other case a new
        // join replaces the entry under key 21.
        if(isFromPipMode()&&o!=null&&o instanceof Pair){
            Pair<Long,String> nettyLinkHolder=(Pair)o;
            if(nettyLinkHolder.first==anchorUid &&!TextUtils.isEmpty(nettyLinkHolder.second)&&NettySocketManager.getInstance().isJoined(-1)){
                Logger2.log("startNettySocket:has join channel");
                return;
            }
        }
        SystemConfig config = SettingsHandler.getSystemConfig();
        LoginResponse response = SettingsHandler.getLoginResponse();
        // Without a netty port or a session token the join is skipped and only a warning is
        // logged.
        if (config == null || config.configData == null || config.configData.nettyPort == null || response == null || TextUtils.isEmpty(response.getSessionToken())) {
            Log.w(tag, "startNettySocket: systemConfig or session is invalid");
        } else {
            // When the link is degraded this returns without joining or logging, and key 21 keeps
            // whatever it held before.
            if(DegradeConfig.getInstance().isLinkDegraded()){
                return;
            }
            SystemConfig.NettyPort nettyPort = config.configData.nettyPort;
            NettySocketManager.getInstance().initConfig(new DownLinkHeader(
                    nettyPort.host,
                    nettyPort.port,
                    nettyPort.ssl,
                    AppUtils.getZero(),
                    2036,
                    LoginCache.getUid(),
                    response.getSessionToken()
            ));
            String linkId=NettySocketManager.getInstance().joinGroup(channelLid, anchorUid, getLiveUid(), -1);
            // The link id returned by joinGroup is kept with the anchor uid, because leaving the
            // group later needs it.
            GlobalBizMgr.getInstance().put(21, Pair.create(anchorUid,linkId));
        }
    }


    private void leaveNettyChannel() {
        Pair holder = (Pair) GlobalBizMgr.getInstance().get(21);
        // The channel is left only when the stored id equals roomId and a link id is present.
        // Otherwise both key 21 and the joined group stay as they are.
        if (holder != null && ((Long) holder.first).longValue() == roomId && !TextUtils.isEmpty((CharSequence) holder.second)) {
            GlobalBizMgr.getInstance().remove(21);
            NettySocketManager.getInstance().leaveGroup((String) holder.second, null);
        }
    }


    private void disableTaskEntry() {
        if (taskEntry != null) {
            taskEntry.setEntryVisible(false);
        }
    }

  
    /**
     * Nothing is downloaded when the payload file at path already exists. Otherwise each of voice,
     * flash animation and background is fetched only when its URL is non-empty, into cache files
     * named by eid.
     */
    private void downloadNewcomerResources(String path, PrettyPreLoadData.BigFansEnters enters) {
        if (!new File(path).exists()) {
            IKibana iKibana = KibanaFactory.createKibana("NewComer").rootSubFlow("downLoadComeEffect");
            iKibana.addRootInfo("eid", enters.eid);
            iKibana.rootFlowMsg("animation payload not found :" + path);

            String bigAnim = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
            String bigInsert = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + enters.eid + ".webp";
            if (!TextUtils.isEmpty(enters.voice)) {
                String s = ImageLoader.resolveUrl(enters.voice);
                // The voice file takes its extension from the resolved URL. A URL without a
                // recognisable extension gives a name that ends in a dot followed by whatever the
                // lookup returns.
                String voicePath = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_voice_" + enters.eid + "." + MimeTypeMap.getFileExtensionFromUrl(s);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_voice_" + enters.eid, voicePath);
                iKibana.addDetailInfo("voice", enters.voice);
            }
            if (!TextUtils.isEmpty(enters.flashScreenAnim)) {
                String s = ImageLoader.resolveUrl(enters.flashScreenAnim);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_anim_" + enters.eid, bigAnim);
                iKibana.addDetailInfo("flashScreenAnim", enters.flashScreenAnim);
            }
            if (!TextUtils.isEmpty(enters.background)) {
                String s = ImageLoader.resolveUrl(enters.background);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(s, "newcomer_big_anim_textbg_" + enters.eid, bigInsert);
                iKibana.addDetailInfo("background", enters.background);
            }
            // One log event is sent per call, carrying every resource that was requested.
            iKibana.send();
        }
    }

    private RTMMessage buildEmojiMessage(String emoji) {
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        RTMMessage rtmMessage = new RTMMessage<>(userInfo.getUid(), userInfo.getNickName(),
                userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(),
                BaseApplication.getAppContext().getString(R.string.partyroom_meme_upgraded));
        rtmMessage.portraitUrl = userInfo.getPortraitUrl();
        rtmMessage.chatEmojiUrl = emoji;
        // Type 61 with the "msg_type_emoji" extension marks this as an emoji chat message. The
        // emoji URL is carried in chatEmojiUrl.
        rtmMessage.type = 61;
        rtmMessage.extensionType = "msg_type_emoji";
        return rtmMessage;
    }

    private void bindRtmCallbacks() {
        // In picture-in-picture mode the buffered messages are replayed into the reaction view
        // after 500 ms. Otherwise the buffer is cleared, so an earlier room's messages do not
        // appear.
        if (isFromPipMode()) {
            reactionView.addMessagesDelayed(TextRTMManager.getInstance().getMessages(), true, 500L);
        } else {
            TextRTMManager.getInstance().clearMessages();
        }
        TextRTMManager.getInstance().setFilter(new TextRTMManager.RTMFilter() {
            @Override
            public boolean onFilter(RTMMessage rtmMessage) {
                if (rtmMessage == null) {
                    return false;
                }

                if (rtmMessage.type == 0) {
                    return false;
                }

                try {
                    SystemConfig systemConfig = SettingsHandler.getSystemConfig();
                    // The check needs the whole topBak chain and a non-empty rtmMsg list. Any
                    // missing piece, a null message or type 0 returns false.
                    if (systemConfig != null && systemConfig.configData != null && systemConfig.configData.topBak != null &&
                            systemConfig.configData.topBak.rtmMsg != null && systemConfig.configData.topBak.rtmMsg.size() > 0) {
                        SystemConfig.TopBak bak = systemConfig.configData.topBak;
                        // The result is true only when the current live uid equals the configured
                        // uid and the message type is absent from rtmMsg. An exception while
                        // reading the config also returns false.
                        boolean isCast = bak.uid == getLiveUid();
                        if (!isCast) {
                            return false;
                        }
                        if (systemConfig.configData.topBak.rtmMsg.indexOf(rtmMessage.type) >= 0) {
                            return false;
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        });
        // Removing before adding keeps this activity registered exactly once, even when the
        // callbacks are bound again.
        TextRTMManager.getInstance().removeKickoutListener(this);
        TextRTMManager.getInstance().addKickoutListener(this);
        TextRTMManager.getInstance().setLiveRoomListener(new TextRTMManager.LiveRoomListener() {
            @Override
            public GuestAnchorInfo getLandGuestInfo() {
                if (streamFeed2 != null && streamFeed2.isLandScreenRoom()) {
                    return new GuestAnchorInfo(streamFeed2.getGuestList16(), getCasterName2(), lastActiveTime);
                } else {
                    return null;
                }
            }

            @Override
            public boolean dispatchGiftMessage(GiftSendMessage sendMessage) {
                return consumeRtmEvent(sendMessage);
            }

            @Override
            public boolean isCastRoom() {
                return isCast();
            }

            @Override
            public boolean hasGreatGiftShowing() {
                return !NodeManager.getInstance().isEmpty();
            }

            @Override
            public UserLiteInfo getCastUserInfo() {
                return LiveShowActivity.this.getCastUserInfo();
            }

            @Override
            public CloudControlVM getCloudControl() {
                return cloudControlVm;
            }

            @Override
            public int getRoomType() {
                return LiveShowActivity.this.getRoomType();
            }


            @Override
            public boolean isShareAwardEnable() {
                return shareAwardEnabled;
            }
        });
        TextRTMManager.getInstance().setPrimaryListener(new TextRTMManager.TextRtmChangedListener() {
            @Override
            public void onMessageChanged(List<RTMMessage> list, int fromIndex, int toIndex) {
                try {
                    // toIndex works as a count, not an end index: the sublist runs from fromIndex
                    // to fromIndex + toIndex. For example, fromIndex 3 and toIndex 2 add messages
                    // 3 and 4. A count of zero or less adds nothing, and an out-of-range count
                    // throws inside the try, so nothing is added.
                    if (reactionView == null || toIndex <= 0) {
                        return;
                    }
                    List<RTMMessage> subList = list.subList(fromIndex, fromIndex + toIndex);
                    for (RTMMessage message : subList) {
                        reactionView.addMessage(message);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showRoomOperateDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            // A new dialog is built on every call. The previous reference is replaced, not reused.
            bottomOperateDialog = new RoomOperateBottomDialog();
            bottomOperateDialog.setCloudControl(cloudControlVm);
            // The room type stays 0 when streamInfo is absent.
            int type = 0;
            if (streamInfo != null) {
                type = streamInfo.newLiveRoomType;
            }
            // The host sees their own portrait and the cast controls. A viewer sees the anchor
            // portrait, or an empty string when anchorUserInfo is null.
            if (isCast()) {
                bottomOperateDialog.bindRoomInfo(PersonalInfoHandler.getUserInfo().getUserPortraitUrl(), roomId, lastActiveTime, buildWheelShareData());
                bottomOperateDialog.setCastEnabled(isPendingAction);
                bottomOperateDialog.setCastRoomMode(castRoomMode);
            } else {
                bottomOperateDialog.bindRoomInfo(anchorUserInfo == null ? "" : anchorUserInfo.getUserPortraitUrl(), roomId, lastActiveTime, buildWheelShareData());
                bottomOperateDialog.setViewerMode(canShowGiftEntry());
            }
            bottomOperateDialog.setAgentManager(agentManager);
            bottomOperateDialog.setMatchState(globalVarViewModel.isMatchEnabled());
            // Streaming is enabled only when a 360p stream URL exists.
            bottomOperateDialog.setStreamEnabled(streamInfo != null && streamInfo.streamUrl360p != null);
            
            bottomOperateDialog.configure(isCast(),
                type,
                !isPortraitMode(), cloudControlVm.isGiftEnabled(), bulletEnabled,cloudControlVm.isInteractEnabled(),cloudControlVm.isWishPoolOpen());
            bottomOperateDialog.setBottomClickListener(bottomClickListener);
            bottomOperateDialog.setBottomItemClickListener(bottomItemClickListener);
            if (activeGameView != null) {
                bottomOperateDialog.setActiveGameVisible(activeGameView.getVisibility() == View.VISIBLE);
            }
            bottomOperateDialog.show(getSupportFragmentManager(), "BottomOperate");
            setSeatViewVisibility(View.GONE);
            Analytics2.trackBasicEvent("active_game_click", 0L, 0L, "", "", 0L, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerRtmListeners() {
        bridgeListener = new GroupMessageHandler();
        TextRTMManager.getInstance().addPushListener(bridgeListener);

        // TextRTMManager is registered with the RTM provider only outside picture-in-picture mode.
        // The Ludo processor and the bet handler are registered on every call.
        if (!isFromPipMode()) {
            RtmRoomManager.getRtmProvider().registerListener(TextRTMManager.getInstance());
        }
        LudoRtmProcessor.getInstance().setLifecycleCallback(this);
        LudoRtmProcessor.getInstance().setActivity(this);
        RtmRoomManager.getRtmProvider().registerListener(LudoRtmProcessor.getInstance());
        NettySocketManager.getInstance().addMessageListener(BetRtmHandler.getInstance());
    }

    private void clearDragScaleView() {
        if (mDragScaleView != null) {
            mDragScaleView.removeAllViews();
        }
    }

    private void cancelFloatLabelAnimation() {
        if (mFloatLabelRoot != null) {
            mFloatLabelRoot.clearAnimation();
            mFloatLabelRoot.removeCallbacks(delayedTask);
        }
    }

    private void sendSayHiMessage(Long uid) {
        // Nothing is queued once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing())
            return;
        RTMMessage rtmMessage = new RTMMessage<>(null);
        rtmMessage.setUiCategory("guide1");
        ReactionResMgr.getInstance().applyResourceAll(rtmMessage, "managerMsg"
                , "hd_manager_msg", "talk_button_hi", SchemeUri.SCHEMA_LIVE_ROOM_SAY_HI.getUri()
                , ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_say_hi));
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
        // The last-seen time is updated after the prompt is queued.
        updateLastSeenTime(false);
    }

    public void dismissHoursRankSheet() {
        DialogFragment dialogFragment = hoursRankSheet;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    public void openGiftPanel() {
        // In a party room the room data is cleared before the gift panel opens.
        if (isPartyRoom() && chatRoomVm != null) {
            chatRoomVm.getRoomData().setValue(null);
        }
        showGiftPanel(true);
        SettingsHandler.setFirstGiftClick();
    }

    /**
     * When streamInfo exists its answer is final, even if it is false. streamFeed2 is consulted
     * only without streamInfo.
     */
    public boolean isLandScreen() {
        if (streamInfo != null) {
            return streamInfo.isLandScreenRoom();
        }
        return streamFeed2 != null && streamFeed2.isLandScreenRoom();
    }



    /**
     * Passing true disables the paged view and refreshes the small vote layout. Passing false
     * enables it.
     */
    protected void setPagedViewEnabled(boolean enabled) {
        if (pagedView != null)
            pagedView.setEnabled(!enabled);
        if (enabled) {
            VoteController.getInstance().refreshSmallVoteLayout();
        }
    }
}

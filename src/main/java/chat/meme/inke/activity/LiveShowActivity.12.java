package chat.meme.inke.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.LiveRightActRsp;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.hours_rank.HoursRankSheetFragment;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.giftreward.GiftRewardBizLayer;
import chat.meme.inke.live.guest.LandGuestVm;
import chat.meme.inke.live.public_message.fans.LiveRoomCommentLimitDialog;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.public_message.fans.OnRoomCommentLimitListener;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.TigerCounterManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.proto.SendMsgParams;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.utils.report.MessageModel;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.comboanim.ComboAnimView;
import chat.meme.inke.view.dialog.RedPacketDrawRecordDialog;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import agent.AgentManager;
import api.GiftDrawableCache;
import api.InkeApi;
import app.bullet.BulletPropCache;
import gift2.GiftItemHolder;
import gift.download.GiftDownloadManager;
import app.live.FeedRefresher;
import app.audience.guide.HeadPicGuide;
import idgen.IdGenerator;
import app.imageloader.ImageLoaderManager;
import logging.KibanaFactory;
import app.room.layer.LayerManager;
import logger.Logger;
import message.MessageType;
import model.GiftPanelToggleEvent;
import app.model.LongBoolPair;
import model.PendingActionResetEvent;
import app.model.RedRankHolder;
import app.model.RtmMessageHolder;
import app.model.RtmOperateHolder;
import app.model.StringIntPair;
import app.model.StringLongPair;
import model.UserIdEvent;
import gift3.NamingRightsManager;
import app.pip.util.PipManager;
import app.util2.PreferenceStore2;
import pretty.PrettyPreloadManager;
import scheduler.WorkSchedulers;
import scheme.SchemeRouter;
import zalrador.ZalraDorManager;
import app.tourist.TouristManager;
import app.tracking.TrackingReporter;
import uithread.MainSchedulers;
import viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

public abstract class LiveShowActivity extends BaseActivity
        implements ILiveControlCallback, LiveShowInterface, TextRTMManager.KickoutListener,
        GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication,
        IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener,OnMemeEmojiItemClick {

    private boolean firstLoad;

    @Nullable
    public StreamFeed streamFeed2;
    public String roomCode;
    public int roomTypeCode = 113;
    protected long roomId;
    public UserLiteInfo anchorUserInfo;
    protected CloudControlVM cloudControlVm;
    private int pageIndex;
    protected VipAnimManager liveManager;
    public TigerCounterManager roomManager;
    protected TaskEntry taskEntry;
    ImageView backgroundImageView;
    protected boolean isBackgrounded;
    protected HeartViewCache cacheManager;
    protected String defaultCoverUrl;
    protected StreamInfo streamInfo;
    public Handler uiHandler2;
    @BindView(R.id.paged_view)
    @Nullable
    public PagedView pagedView;
    protected GiftPanelRoot giftPanelRoot;
    public ComboAnimView comboAnimView;
    protected GiftDockFragment giftDockFragment;
    protected LandGuestVm landGuestVm;
    protected View dimView;

    public GlobalVarViewModel globalVarViewModel;
    @BindView(R.id.party_container)
    public FrameLayout partyContainer;
    public PartyVideoFragment partyVideoFragment;

    protected int selectedIndex;

    protected boolean isPendingAction;
    protected LegacyPermissionRequest permissionHelper;
    protected IRtc rtcEngine;
    protected IRtc.RtcEngineListener rtcEngineListener;

    /**
     * volatile, so a write from one thread is seen by readers on another.
     */
    protected volatile long lastActiveTime;
    SimpleDraweeView avatarView;

    protected UserInfoDialog userInfoDialog;
    protected boolean isDestroyed;
    protected AgentManager agentManager;
    protected PokeDialog pokeDialog;
    @Nullable
    public BarrageManager liveManager2;
    protected LiveRoomFansManager fansManager;


    public static boolean castExitFlag;
    protected ZalraDorManager liveStateHolder;
    protected long lastActionTime = 0L;

    private HoursRankSheetFragment hoursRankSheet;

    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
    private Map<Long, Integer> guestRanks = new ConcurrentHashMap<>(3);

    protected boolean audioEnabled = true;
    protected boolean bulletEnabled = true;
    protected LudoWebFragment ludoWebFragment;
    private List<RTMMessage> pendingMessages = new ArrayList<>();
    protected List<LiveRoomActBean> liveRoomActBeans2;

    private boolean guideShown = false;
    @Nullable
    protected SoftKeyboardStateHelper softKeyboardHelper;
    private Runnable delayedTask;
    private Runnable scheduledTask;
    private Drawable backgroundDrawable;

    private Drawable placeholderDrawable;

    protected boolean hasUpdatedProposalGiftInfo;

    private Subscription liveSubscription;
    private Subscription hoursRankSubscription;

    protected void handleNewViewer(String eventData) {
        // An unparsable payload yields null and is only logged.
        NewComerMessage newComer = JsonUtils.fromJsonString(eventData, NewComerMessage.class);
        if (newComer == null) {
            Logger.d("singleViewer is null.");
            return;
        }
        // Events whose live id is not the current stream are dropped, so entrances from another
        // room are never shown here.
        if (!isCurrentStream(newComer.getLiveId())) {
            Logger.d("newViewersCome() not current room.");
            return;
        }

        HashMap<Integer, PrettyPreLoadData.BigFansEnters> enters = PrettyPreloadManager.getInstance().getBigFansEnterMap();


        boolean isFullScreen = false;

        PrettyPreLoadData.BigFansEnters inner = null;
        IKibana mNewComerKibana = null;
        // Only viewers with an entrance effect, or the current user, are traced
        if (!(newComer.getEid() == 0 && newComer.getUid() != LoginCache.getUid())) {
            mNewComerKibana = KibanaFactory.createKibana("NewComer").rootSubFlow("newViewersCome");
            mNewComerKibana.addRootInfo("eid", newComer.getEid());
        }

        //隐身用户不展示进场
        if( NobilityUtil.isLevelOne(newComer.getInvisible())){
            if (mNewComerKibana != null) {
                mNewComerKibana.rootFlowMsg("new comer is invisible");
                mNewComerKibana.send();
            }
            // Invisible viewers send their trace before returning, because the send at the end of
            // the method is never reached on this path.
            return;
        }

        if (enters != null && !enters.isEmpty()) {
            inner = enters.get(newComer.getEid());
            PrettyPreLoadData.BigFansEnters config = inner;
            if (config != null) {
                isFullScreen = config.isFullScreen();
                if (isFullScreen) {
                    // A full-screen effect is shown only for a uid not recently requested, and it
                    // is posted to the UI thread. The config is copied into a new local because
                    // inner is reassigned, and a lambda may capture only effectively final locals.
                    if (!isRecentlyRequested(newComer.getUid())) {
                        PrettyPreLoadData.BigFansEnters target = inner;
                        runOnUiThread(() -> tryShowNewComer(target, newComer));
                    }
                    if (mNewComerKibana != null) {
                        mNewComerKibana.rootFlowMsg("incomer effects is fullscreen.").addDetailInfo("enter-type", config.enterType);
                    }
                } else {
                    int enterType = config.enterType;
                    // Enter types 11 to 20 inclusive go out as a custom car here. The switch below
                    // has no case for them, so they are never dispatched twice.
                    if (enterType >= 11 && enterType <= 20) {
                        newComer.bigFansEnters = config;
                        dispatchRtmMessage(newComer, MessageType.ENTER_CUSTOM_CAR);
                        if (mNewComerKibana != null) {
                            mNewComerKibana.addDetailInfo("enter-type", config.enterType);
                        }
                    }
                }
            } else if (mNewComerKibana != null) {
                mNewComerKibana.rootFlowMsg("BigFansEnters data not found");
            }
        }

        // The second pass runs only when a config entry matched. Full-screen entries were already
        // handled above and skip it. Types 2 and 10 map to car, 3 to lux and 4 to plain; any other
        // type dispatches nothing here.
        if ((enters != null && !enters.isEmpty()) && inner != null) {
            if (!isFullScreen) {
                // wordShowDuration is stored as the enter index before the message is dispatched,
                // so the dispatched message carries it.
                newComer.setEnterIndex(inner.wordShowDuration);
                int type = inner.enterType;
                switch (type) {
                    case 2:
                    case 10:
                        dispatchRtmMessage(newComer, MessageType.ENTER_CAR);
                        break;
                    case 3:
                        dispatchRtmMessage(newComer, MessageType.ENTER_LUX);
                        break;
                    case 4:
                        dispatchRtmMessage(newComer, MessageType.ENTER_PLAIN);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Reached when the config is empty or the eid has no entry. Only high-level viewers
            // still get an entrance message, and the trace records why the others got nothing.
            if (newComer.isHighLevel()) {
                if (mNewComerKibana != null) {
                    mNewComerKibana.addDetailInfo("enter-type", MessageType.ENTER_HIGH_LEVEL);
                }
                dispatchRtmMessage(newComer, MessageType.ENTER_HIGH_LEVEL);
            } else if (mNewComerKibana != null) {
                if (enters == null || enters.isEmpty()) {
                    mNewComerKibana.rootFlowMsg("invalid enter config");
                } else {
                    mNewComerKibana.rootFlowMsg("eid "+newComer.getEid()+" not found in enter config");
                }
            }
        }
        // Each trace created above is sent exactly once, here or in the invisible branch.
        // enter-type falls back to 0 when no config entry matched.
        if (mNewComerKibana != null) {
            mNewComerKibana.addDetailInfo("enter-type", inner != null ? inner.enterType : 0);
            mNewComerKibana.send();
        }
    }

    protected void refreshGiftIcon() {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        // With no skin loaded, the current icon is kept.
        if (skinRes != null) {
            ImageLoader.with(avatarView)
                    .placeholder(R.drawable.gift_btn_layer)
                    .load(skinRes.getGiftIc());
        }
    }

    protected boolean canShowGiftEntry() {
        // The ternary binds looser than ||, so this reads (isNormalOrPkRoom() || isLandScreen()) ?
        // tryEnterPipMode() : false. tryEnterPipMode() runs only when one of the two room checks
        // passes, and its result becomes the answer.
        return isNormalOrPkRoom() || isLandScreen() ? tryEnterPipMode() : false;
    }

    void alignGiftDock(boolean fullPanel) {
        if (dimView == null) {
            return;
        }
        // Exactly one of the two constraints points at the gift dock barrier and the other is set
        // to -1. Setting the params again makes the layout apply the change.
        ConstraintLayout.b_2 params = (ConstraintLayout.b_2) dimView.getLayoutParams();
        params.i = fullPanel ? R.id.gift_dock_barrier : -1;
        params.k = fullPanel ? -1 : R.id.gift_dock_barrier;
        dimView.setLayoutParams(params);
    }

    protected boolean isStreamFeedAccessible() {
        // With no feed or a uid of 0 or less, the stream counts as accessible. The viewer's own
        // stream is always accessible; otherwise access needs a follow.
        if (streamFeed2 != null && streamFeed2.getUid() > 0) {
            long uid = streamFeed2.getUid();
            if (uid == LoginCache.getUid()) return true;
            return PersonalInfoHandler.isFollowing(uid);
        }
        return true;
    }

    public void sendChatMessage(String content, EditText editText, boolean fromButton) {
        if (TextUtils.isEmpty(content)) return;

        // Guests are blocked only on the button path. Callers passing false must do the guest
        // check themselves, as the greeting handler does.
        if (fromButton) {
            if (TouristManager.getInstance().blockGuestOperation(this)) return;
        }

        // Each line break becomes one space, with no collapsing: "a\r\nb" becomes "a  b".
        // sendMessageHelper collapses runs instead.
        String sanitized = content.replace('\n', ' ').replace('\r', ' ');
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        // Casters and agents send through the HTTP API and queue the local copy with flag false.
        // Everyone else goes through buildGroupMessage with type 61 and flag true.
        if (isCast() || (agentManager != null && agentManager.isAgent(userInfo.getUid()))) {
            RTMMessage message = createMessageFromInput(userInfo, sanitized, editText);
            String json = JsonUtils.toJson(message);
            SendMsgParams params = new SendMsgParams(json);
            params.streamId = RtmRoomManager.getStreamId();
            InkeApi.getInstance().sendGroupChatMsg2(params,
                    new SimpleSubscriber<>(this));

            if (editText != null) {
                // The mention tag is copied onto the local message after the request JSON was
                // built, so moving these lines changes what is sent.
                StringLongPair tag = (StringLongPair) editText.getTag();
                if (tag != null) {
                    message.atUserName = tag.name;
                    message.atUserId = tag.time;
                }
                editText.setText("");
            }
            TrackingReporter.instance.reportSpeak(new MessageModel(message.fromUid, getLiveUid(), getStreamFeedId(),
                    getRoomType(), message.chatContent));
            enqueueMessageWithFlag(message, false);
        } else {
            // The result may be null. Reporting is skipped then, but the null is still passed to
            // the queue.
            RTMMessage message = buildGroupMessage(userInfo, sanitized, (byte) 61, editText);
            if (editText != null) {
                editText.setText("");
            }
            if (message != null) {
                TrackingReporter.instance.reportSpeak(new MessageModel(message.fromUid, getLiveUid(), getStreamFeedId(),
                        getRoomType(), message.chatContent));
            }
            enqueueMessageWithFlag(message, true);
        }

        if (fansManager != null) {
            fansManager.saveCommentCount(roomId, lastActiveTime);
        }
        if (!TextUtils.isEmpty(sanitized)) {
            // "2" marks sends without an input box, such as the greeting sent on an event; "1"
            // marks typed messages.
            if (editText == null) {
                sendStatistic("live_room_chat", "", "2", 0L, sanitized);
            } else {
                sendStatistic("live_room_chat", "", "1", 0L, sanitized);
            }
        }
    }

    public void updateStateFromVm() {
        // globalVarViewModel must be set before this is called. Mic state and the reaction panel
        // always get the same value.
        boolean isMic = globalVarViewModel.isMatchEnabled();
        onMicStateChanged(isMic);
        updateReactionPanel(isMic);
    }

    protected void releaseResources2() {
        LayerManager.getInstance().onReleaseResource();

        // Unbind only if the group chat is still bound to this instance, so a newer room activity
        // that rebound it keeps its binding.
        if (GroupChatManager.getInstance().getActivity() == this) {
            GroupChatManager.getInstance().bindActivity(null, null);
        }
        releaseManager();
        // This static flag is shared by all instances and is reset on every release.
        castExitFlag = false;
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
        dismissPokeDialog();
        if (liveManager2 != null) {
            liveManager2.clearBullets();
        }
        if (softKeyboardHelper != null) {
            softKeyboardHelper.removeStateListener(keyboardStateListener);
        }
        // The stream action handler stays alive while the user is in picture-in-picture.
        if (!isUserEnterPipMode()) {
            StreamActionHandler.stopInstance();
        }
        // Passing null removes every pending callback and message, so no delayed task runs against
        // a released room.
        if (uiHandler2 != null) {
            uiHandler2.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        FeedRefresher.getInstance().release();
        GuardManager.getInstance().unbind();
        removeSwitcherCallbacks();
        cancelFloatLabelAnimation();
        if (roomManager != null) {
            roomManager.release();
        }
        BulletPropCache.getInstance().release();
        NewPKManager.getInstance().setActivity(null);
        NewPKManager.getInstance().clearCallbacks();
        // From here on isActivityDestroyed() reports true.
        isDestroyed = true;
        GiftDrawableCache.getInstance().clear();
        ImageLoaderManager instance = ImageLoaderManager.getInstance();
        // clearMemoryCache needs an initialized loader, so init runs first if needed.
        if (!instance.isInitialized()) {
            instance.init(this.getApplicationContext());
        }
        instance.clearMemoryCache();
        stopPlaybackForPip();
        LayerManager.getInstance().onDestroy();
        LayerManager.getInstance().clearLayers();
        // Download-task cleanup runs on the disk IO executor, off the main thread.
        StreamingApplication.getInstance2().getAppExecutors().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                GiftDownloadManager.getInstance().cancelWaitingTasks(false);
                GiftDownloadManager.getInstance().clearTaskSizes();
            }
        });
        HeadPicGuide.Companion.getInstance().reset();
        ViewFinder.getInstance().clear();
        ViewFinder.getInstance().remove("reaction_adapter");
        ViewFinder.getInstance().remove("gift_adapter_anchor");
        cancelSubscriptions();
        BeautyController.getInstance().clearListeners();
        NamingRightsManager.getInstance().resetInitialLoad();
        ViewFinder.getInstance().remove("room_gift_dock");
        Object result = GlobalBizMgr.getInstance().get(19);
        // The value is saved only when it is a Long; null or any other type is skipped.
        if (result instanceof Long) {
            PreferenceStore2.of("sp_logout_not_clear").putLong("USER_SEND_GIFT_TIME", (Long) result);
        }
    }

    public void setPartyVisibility(int visibility) {
        partyContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Paging is re-enabled when the party container shows while the gift panel is open.
            if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
                pagedView.setEnabled(true);
            }
        }
        setGroupChatVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RedRankHolder event) {
        new RedPacketDrawRecordDialog(this, event.rankList).show();
    }

    @Override
    public void focusOnSpecificGift(long giftId, boolean open) {
        if (giftPanelRoot != null) {
            // The panel is opened first if hidden, so the tab can be selected. Nothing happens
            // without a panel root.
            if (!giftPanelRoot.isPanelShown()) {
                showGiftPanel(true, open);
            }
            giftPanelRoot.selectTabItem(giftId);
        }
    }

    @Override
    public void showGiftPanel(boolean show, boolean focus) {
        // Guests are blocked only from opening the panel. Closing always works and always restores
        // the bottom buttons, even when the panel was already hidden.
        if (show && TouristManager.getInstance().blockGuestOperation(this)) {
            return;
        }
        if (giftPanelRoot != null) {
            if (show) {
                // The panel never opens during picture-in-picture.
                if (PipManager.getInstance().isPipActive()) {
                    return;
                }
                Analytics2.trackBasicEvent("live_room_click", RtmRoomManager.getStreamId(),
                        RtmRoomManager.getAnchorId(), "gift", "", 0L, "");
                giftPanelRoot.showPanelAnimated(focus);
            } else {
                setBottomButtons(true);
                if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
                    giftPanelRoot.setPanelVisible(false, focus);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(StringIntPair event) {
        // Only this count triggers the greeting. It is sent with no input box and fromButton
        // false, so the guest check happens here.
        if (event.count == 100030) {
            if (TouristManager.getInstance().blockGuestOperation(this)) {
                return;
            }
            sendChatMessage(getString(R.string.hd_hi), null, false);
        }
    }

    @Override
    public void sendMessageHelper(RTMMessage message, byte type) {
        // Every send gets a fresh client id. A group id of 0 falls back to this activity's roomId.
        long cid = IdGenerator.nextId();
        long groupId = RtmRoomManager.getRoomId();
        String jsonString = JsonUtils.toJson(message);
        if (TextUtils.isEmpty(jsonString)) return;
        // Runs of line breaks collapse to one space, so "a\r\n\nb" becomes "a b". The chat content
        // is rewritten only after the JSON was built, so only the JSON replacement affects the
        // payload.
        jsonString = replaceNewLines(jsonString);
        message.setChatContent(replaceNewLines(message.getChatContent()));
        RtmRoomManager.sendGroupMessage(groupId == 0 ? roomId : groupId, cid, type, jsonString, new BroadcastGroupCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(LongBoolPair event) {
        showUserInfoDialog(new UserInfoParams(event.value), event.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserIdEvent event) {
        showUserInfo(new UserInfoParams(event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RtmMessageHolder msgHolder) {
        RTMMessage message = msgHolder.message;
        if (message == null) return;
        enqueueMessage2(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftItemHolder event) {
        // The combo view is looked up again on each event, and gifts are dropped while it is
        // absent.
        comboAnimView = (ComboAnimView) ViewFinder.getInstance().find(R.id.combo_anim_view);
        if (comboAnimView != null) {
            comboAnimView.enqueueCombo(event.gift);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RtmOperateHolder event) {
        if (event.message == null) return;

        // Only MORA and DICE actions are gated by the comment limit. All other actions go straight
        // to fillRtmIdentity.
        if (event.data != null && (event.data.equals(LiveRoomJumpType.MORA) || event.data.equals(LiveRoomJumpType.DICE))) {
            if (fansManager != null && anchorUserInfo != null) {
                // When comments are locked, the action is sent only after the user chooses to
                // continue in the dialog. In picture-in-picture no dialog can show, so the action
                // is dropped.
                if (fansManager.isCommentLocked(lastActiveTime)) {
                    if (PipManager.getInstance().isPipActive()) {
                        return;
                    }
                    new LiveRoomCommentLimitDialog(this, R.style.Theme_Dialog)
                            .showCommentLimit(anchorUserInfo.getUserPortraitUrl(), anchorUserInfo.getUid(),
                                    new OnRoomCommentLimitListener() {
                                        @Override
                                        public void onContinueSendMessage() {
                                            fillRtmIdentity(event);
                                            if (fansManager != null && anchorUserInfo != null) {
                                                fansManager.updateCommentLimitFollowStatus(anchorUserInfo.getUid(), true);
                                            }
                                        }
                                    });
                    return;
                }
                // Unlocked actions count as a comment before they are sent.
                fansManager.saveCommentCount(roomId, lastActiveTime);
            }
        }
        fillRtmIdentity(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        // Type 5 refreshes the gift icon. Type 2 refreshes the heart cache only once the skin's
        // hearts are ready.
        if (event.type == 5) {
            refreshGiftIcon();
        } else if (event.type == 2) {
            if (cacheManager != null && SkinHelper.getInstance().isLiveHeartsReady()) {
                cacheManager.refreshSkin();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftPanelToggleEvent subscriber) {
        // Toggles arriving while the activity finishes are ignored.
        if (this.isFinishing()) {
            return;
        }
        if (giftPanelRoot != null && giftPanelRoot.isPanelShown()) {
            showGiftPanel(false);
        } else {
            showGiftPanel(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftRewardBizLayer.RewardEvent event) {
        openFamilyHome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PendingActionResetEvent event) {
        isPendingAction = false;
    }

    private RTMMessage createMessageFromInput(UserInfo userInfo, String content, EditText editText) {
        return buildRtmMessage(userInfo, content, editText == null ? null : (StringLongPair) editText.getTag());
    }

    private static void emitImRequest(rx.d_2 emitter) {
        boolean invalidate = false;
        emitter.onNext(IMRequest.hasUnreadMessages(invalidate));
    }

    private static void logError(Throwable error) {
        Logger.e(error);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    private void handleRefreshFlag(Boolean refresh) {
        // refresh must not be null, because unboxing a null Boolean throws.
        if (refresh)
            subscribeToRoomEvents();
    }

    private void handleLiveRightRsp(LiveRightActRsp rightActRsp) {
        updateRightAct(rightActRsp);
    }



    private void onRoomRightAction(View view) {
        showCaAPanel(1);
    }

    private void onInteractionClick(View v) {
        onNobleClick();
    }

    private void onGuardButtonClick(View v) {
        showGuardDialog();
    }

    private boolean isActivityDestroyed() {
        return isDestroyed;
    }

    private void openUserInfoById(long uid) {
        showUserInfo(new UserInfoParams(uid));
    }

    private void onExtraClick() {

        showPickSongRecommend();
    }

    private void showBadNetworkTip() {
        showToast(getString(R.string.stream_bad_network));
    }

    private void onRetryClick() {

        hidePickSongRecommend();
    }

    private void openRightActTarget(LiveRightActRsp rightActRsp, View v) {
        SchemeRouter.handleUrlOnMain(this, rightActRsp.target);
    }

    /**
     * null maps to "", so callers never receive null.
     */
    private String replaceNewLines(String text) {
        if (text == null) {
            return "";
        }
        // Regex to replace consecutive newlines (\r or \n) with a single space
        return text.replaceAll("(\\r|\\n)+", " ");
    }

    private void scheduleTimer(int delaySeconds) {
        // Fires once after delaySeconds. The work is delivered on the main thread, and errors are
        // only printed.
        liveSubscription = Observable.K(delaySeconds, TimeUnit.SECONDS)
                .C(WorkSchedulers.background())
                .s(MainSchedulers.mainThread())
                .B(this::sendWelcomeMessage, LiveShowActivity::logThrowable);
    }

    private static void logThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void restartIfNeeded(boolean shouldRemove) {
        if (shouldRemove) {
            removeLudoGame();
        }
    }

    private void scheduleSecondaryTimer(int delay) {
        // One-shot like scheduleTimer, but it sends the say-hi message after delay seconds.
        hoursRankSubscription = Observable.K(delay, TimeUnit.SECONDS)
                .C(WorkSchedulers.background())
                .s(MainSchedulers.mainThread())
                .B(this::sendSayHiMessage, LiveShowActivity::logTimerError);
    }

    private static void logTimerError(Throwable throwable) {
        throwable.printStackTrace();
    }


}

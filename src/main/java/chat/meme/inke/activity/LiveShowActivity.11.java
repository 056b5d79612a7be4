package chat.meme.inke.activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.GiftSenderInfo;
import api.InkeApi;
import app.model.StringHolderI;
import app.model.StringLongPair;
import app.party.PartyRoomManager;
import app.redpacket.RedPackageManager;
import app.room.operate.RoomBottomOperateManager;
import app.room.operate.RoomOperateSpHelper;
import app.tourist.TouristManager;
import app.youtube.YoutubeSwitchEvent;
import agent.AgentManager;
import noble.NobleManager;
import zalrador.StickerHistory;
import zalrador.ZalraDorManager;
import scheduler.MainSchedulers;
import toast.ToastUtils;
import logging.Logger2;
import idgen.IdGenerator;
import operatetip.OperateTipInfo;
import butterknife.BindView;
import butterknife.OnClick;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.baoxiang.ui.SelvaNiaFragmentDialog;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.game.cocos_game.bet_common.BetRtmHandler;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoRtmProcessor;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.show.GiftPendingQueue;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockFragment;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.guest.LandGuestVm;
import chat.meme.inke.live.user_card.UserInfoDialog;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.LiveDataManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.operate_activity.room_view.right.RoomLooperOperateView;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.MessageCache;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.screenshot.ViewCaptureHelper;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenshotSaver;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.timer.TimerManager;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.TouchEventDelegateView;
import chat.meme.inke.view.comboanim.ComboAnimView;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;

import viewfinder.ViewFinder;

import java.io.File;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Subscription;
import rx.functions.Action1;

public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback,
    LiveShowInterface, TextRTMManager.KickoutListener,
    GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication, OnMemeEmojiItemClick,
    IGiftCommunication, Observer<IGiftItem>, LudoLifecycleCallback,
    TouchEventDelegateView.OnDelegateTouchListener {

  public static boolean castExitFlag;

  protected View contentView;

  protected int pageIndex;

  private int currentIndex;

  private Drawable mBackgroundDrawable;

  FrameLayout groupChatContainer = null;

  protected VipAnimManager liveManager;

  protected NobleManager activityConfig;

  protected AgentManager agentManager;

  protected volatile long lastActiveTime;

  protected List<LiveRoomActBean> liveRoomActBeans2;

  protected GuestAdapter guestAdapter;

  private Subscription liveSubscription;

  protected StreamFeed pendingStreamFeed;

  public Handler uiHandler2;

  protected long roomId;

  @BindView(R.id.left_room_operate_view)
  @Nullable
  RoomLooperOperateView roomLeftOperateView;

  protected ZalraDorManager liveStateHolder;

  protected HeartViewCache cacheManager;

  public ComboAnimView comboAnimView;

  private TextView mTextViewAllKey;

  ImageView sendIconView;

  View extraView;

  public UserLiteInfo anchorUserInfo;

  public RoomOperateBottomDialog bottomOperateDialog;

  private GuideDialog guideDialog;

  SelvaNiaFragmentDialog selvaNiaDialog;

  protected TaskEntry taskEntry;

  protected UserTaskPanel userTaskPanel;

  protected String extraText;

  protected IRtc rtcEngine;

  protected IRtc.RtcEngineListener rtcEngineListener;

  @Nullable
  BottomPartyJoinView bottomPartyJoinView;

  @Nullable
  public LiveDataManager liveDataManager;

  protected boolean isActivityPaused;

  public boolean isReady;

  @BindView(R.id.live_room_party_topic_anim_view)
  @Nullable
  public TextView partyTopicAnimView;

  protected GiftDockFragment giftDockFragment;

  @BindView(R.id.group_radio_container)
  @Nullable
  LinearLayout smallGroupRadioContainer;

  @BindView(R.id.group_video_container)
  @Nullable
  LinearLayout smallGroupVideoContainer;

  @BindView(R.id.total_viewer)
  @Nullable
  RecyclerView totalView;

  private Runnable pendingTask;

  protected BridgeListener bridgeListener;

  protected RadioWavePanelView radioWavePanelView;

  public int pageType = 113;

  protected long recordTime = 0L;

  protected volatile boolean guardEntryShown = false;

  @Override
  public void releaseManager() {
    anchorUserInfo = null;
    // The global text RTM listener is only cleared when this activity set a bridge listener.
    if (bridgeListener != null) {
      TextRTMManager.getInstance().setListener(null);
    }
    if (userInfoDialog != null && userInfoDialog.isShowing()) {
      userInfoDialog.dismiss();
    }
    if (liveManager != null) {
      liveManager.reset();
      liveManager = null;
    }
    GiftDockManager.getInstance().clearDocks();
    NodeManager.getInstance().reset();
    GiftPendingQueue.getInstance().clearPending();
    if (cacheManager != null) {
      cacheManager.stop();
    }
    if (comboAnimView != null) {
      comboAnimView.cancelCombo();
    }
    if (roomLeftOperateView != null) {
      roomLeftOperateView.release();
      roomLeftOperateView.setVisibility(View.GONE);
    }

    // While the user is in picture-in-picture, the message cache and the text RTM manager stay
    // alive, because initGuestList rebinds room data from MessageCache when the activity comes
    // back from that mode; clearing them here would leave nothing to rebind.
    if (!isUserEnterPipMode()) {
      MessageCache.getInstance().clear();
      TextRTMManager.getInstance().release();
      RtmRoomManager.getRtmProvider().unregisterListener(
          TextRTMManager.getInstance());
    }
    // Unlike the text RTM listener, the Ludo processor is always detached, even in
    // picture-in-picture.
    RtmRoomManager.getRtmProvider().unregisterListener(
        LudoRtmProcessor.getInstance());
    LudoRtmProcessor.getInstance().setActivity(null);
    LudoRtmProcessor.getInstance().setLifecycleCallback(null);
    TextRTMManager.getInstance().setFilter(null);
    TextRTMManager.getInstance().removeKickoutListener(this);
    TextRTMManager.getInstance().setLiveRoomListener(null);
    TextRTMManager.getInstance().setPrimaryListener(null);

    NettySocketManager.getInstance().removeMessageListener(
        BetRtmHandler.getInstance());
    if (reactionView != null) {
      reactionView.reset();
    }

    this.removePartyFragments();
    if (groupChatEntranceView != null) {
      groupChatEntranceView.unregisterCallback();
    }
    if (smallGroupVideoContainer != null) {
      smallGroupVideoContainer.removeAllViews();
    }
    if (smallGroupRadioContainer != null) {
      smallGroupRadioContainer.removeAllViews();
    }
    if (groupChatJoinDialog != null) {
      groupChatJoinDialog.dismissJoinDialog();
    }
    if (liveStateHolder != null) {
      liveStateHolder.clear();
    }
    StickerHistory.getInstance().clearAll();

    RedPackageManager.getInstance().reset();

    // Only party and Ludo rooms use the RTC engine; other room types skip this teardown.
    if (isPartyRoom() || isLudoRoomType()) {
      if (rtcEngine != null) {
        if (rtcEngineListener != null) {
          rtcEngine.unRegisterEngineListener(rtcEngineListener);
        }
        // Leaving the channel is skipped in picture-in-picture so audio keeps flowing; the engine
        // listener is still removed either way.
        if (!isUserEnterPipMode()) {
          // The RTC channel name is the stream feed id as a decimal string, so joining must use
          // the same form.
          rtcEngine.leaveChannel(String.valueOf(getStreamFeedId()));
        }
      }
    }

    // A pending stream feed is dropped so that it is not applied after the room is released.
    pendingStreamFeed = null;

    cloudControlVm.setRightsState(null);

    globalVarViewModel.setMatchEnabled(false);
    if (selvaNiaDialog != null) {
      selvaNiaDialog.onDestroy();
      selvaNiaDialog = null;
    }

    // Only timers registered under Guess_Status are removed; other TimerManager timers keep
    // running.
    TimerManager.getInstance().removeTimers("Guess_Status");

    PartyRoomManager.getInstance().release();
    PartyRoomManager.getInstance().hideTopic(partyTopicAnimView);
    LiveRoomResourceHelper.getInstance().pauseMusic();
    RoomBottomOperateManager.getInstance().clearRedPoints();
  }

  public void initPresenter() {
    bindRtmCallbacks();
    agentManager = new AgentManager(this, this);
  }

  @OnClick(R.id.live_room_follow_group)
  public void seeUserCardInfo(final View view) {
    if (isPartyRoom()) {
      showPartyRoomInfoDialog(false);
      return;
    }
    showUserInfo(new UserInfoParams(getLiveUid()));
    Analytics2.trackBasicEvent("anchor_card_click", roomId, lastActiveTime, "", "", 0L, "");
  }

  @Override
  public RTMMessage sendGroupMessage(UserInfo info, String message, byte messageType,
      StringLongPair extra
  ) {
    // A zero uid or empty text returns null. Any other message is built and returned to the caller
    // even when the ChatRisk switch is off and nothing is broadcast.
    if (info.getUid() == 0 || TextUtils.isEmpty(message)) {
      return null;
    }
    RTMMessage msg = this.buildRtmMessage(info, message, extra);

    if (ControlConfigManager.getInstance().isOpen("ChatRisk")) {
      sendMessageHelper(msg, messageType);
    }
    return msg;
  }

  @Override
  public void sendMessageHelper(AgentChangedInfo message, final byte messageType) {
    if (message == null) {
      return;
    }
    // The room id from RtmRoomManager wins; the local roomId is only the fallback when that
    // returns 0.
    long rid = RtmRoomManager.getRoomId() != 0 ? RtmRoomManager.getRoomId() : roomId;
    // Every send gets a fresh id from IdGenerator, even when the same message object is sent
    // again.
    long id = IdGenerator.nextId();
    String msg = message.toJsonString();
    // A message that serialises to empty JSON is dropped without any callback.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    RtmRoomManager.sendGroupMessage(rid, id, messageType, msg, new BroadcastGroupCallback());
  }

  @Override
  public void setBottomButtons(final boolean show) {
    if (groupChatContainer == null) {
      return;
    }
    // Visibility is only written when it actually changes. Hiding uses INVISIBLE, so the container
    // keeps its layout space.
    if (show && groupChatContainer.getVisibility() != View.VISIBLE) {
      groupChatContainer.setVisibility(View.VISIBLE);
    } else if (!show && groupChatContainer.getVisibility() == View.VISIBLE) {
      groupChatContainer.setVisibility(View.INVISIBLE);
    }
  }

  protected boolean isPendingAction;
  protected boolean isBackgrounded;

  @Override
  public void showBroadcastMessage(final CharSequence msg) {
    if (giftSenderInfoView == null) {
      // The view is looked up lazily and cached; it stays null, and nothing is shown, while the
      // layout lacks it.
      giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
    }
    if (giftSenderInfoView != null) {
      giftSenderInfoView.showText(msg);
      // Each call schedules its own dismissal 5000 ms later; the view is re-checked for null
      // because the field can be cleared before the runnable runs.
      uiHandler2.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (giftSenderInfoView != null) {
            giftSenderInfoView.dismiss();
          }
        }
      }, 5000);
    }
  }

  @Override
  public void showGiftPanel(boolean targetChanged) {
    showGiftPanel(targetChanged, true);
  }

  @Override
  public void showGuardDialog() {
    // Guest users cannot open the guard dialog. Construction or show failures are caught so that
    // they do not crash the room.
    if (TouristManager.getInstance().blockGuestOperation(this)) {
      return;
    }
    prepareGuardDialog();
    try {
      guideDialog = new GuideDialog(this, RtmRoomManager.getLiveInfo(), "live_room");
      guideDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showMorePopTips(StringHolderI event) {
    if (sendIconView == null || isFinishing()) {
      return;
    }
    try {
      final OperateTipInfo info = JsonUtils.fromJsonString(event.text, OperateTipInfo.class);
      if (info == null) {
        return;
      }
      final String oldVersion = RoomOperateSpHelper.getRoomMoreVersion();
      // A tip whose version equals the stored room-more version is dropped, so the same tip is not
      // offered twice.
      if (TextUtils.equals(oldVersion, info.version)) {
        return;
      }
      // Tip start and end times arrive in seconds and become milliseconds, e.g. 1,000 s becomes
      // 1,000,000 ms. They then go through RtmRoomManager.toRelativeTime before being compared
      // with the local clock.
      long startTime = info.startTime * 1000L;
      startTime = RtmRoomManager.toRelativeTime(startTime);

      long endTime = info.endTime * 1000L;
      endTime = RtmRoomManager.toRelativeTime(endTime);

      long localTime = System.currentTimeMillis();
      //check time in range
      if (localTime < startTime || localTime > endTime) {
        return;
      }

      long delay = 1000L;
      // The caster's room waits 4000 ms instead of 1000 ms before showing the bubble.
      if (isCast()) {
        delay = 4000;
      }

      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The activity may finish during the delay, so this is checked again before touching the
          // view.
          if (isFinishing()) {
            return;
          }
          RoomBottomOperateManager.getInstance()
              .showBubble(sendIconView, info.operateType, isCast(), info);
        }
      }, delay);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected UserInfoDialog userInfoDialog;

  protected PokeBean currentPoke;

  protected PokeDialog pokeDialog;


  @Override
  public void showPokeBackDialog() {

    // The caster never gets a poke-back dialog, and no new one is created while one is already
    // showing.
    if (isCast() || currentPoke == null) {
      return;
    }
    if (pokeDialog != null &&
        pokeDialog.getDialog() != null && pokeDialog.getDialog().isShowing()) {
      return;
    }
    pokeDialog = PokeDialog.newInstance(currentPoke);
    pokeDialog.setCloseListener(this);
  }

  @Nullable
  GiftSenderInfoView giftSenderInfoView;

  @Override
  public void showSenderInfo(GiftSenderInfo senderInfo) {
    if (giftSenderInfoView == null) {
      giftSenderInfoView = (GiftSenderInfoView) ViewFinder.getInstance().findView(R.id.gift_sender_info_view);
    }
    if (giftSenderInfoView != null) {
      giftSenderInfoView.showGift(senderInfo);
    }
  }

  //Youtube
  public YoutubePlayFragment youtubePlayFragment;

  public PartyLiveFragment partyLiveFragment;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void switchToPartyLive(YoutubeSwitchEvent event) {
    // The YouTube player is paused before the party fragment takes the container. The paused flag
    // and consumed flag are reset so the party view starts in an active state.
    if (youtubePlayFragment != null) {
      youtubePlayFragment.pausePlayer();
    }
    partyLiveFragment = getPartyLiveFragment();
    getSupportFragmentManager().beginTransaction().s(R.id.party_container,
        partyLiveFragment).k();
    isActivityPaused = false;
    globalVarViewModel.setConsumedFlag(false);
  }

  protected void removePartyFragments() {
    FragmentTransaction transaction = null;
    // One transaction covers both removals and is only opened when at least one fragment exists;
    // with neither present nothing is committed.
    if (partyLiveFragment != null || youtubePlayFragment != null) {
      transaction = getSupportFragmentManager().beginTransaction();
    }
    if (partyLiveFragment != null) {

      // The party fragment is reset before removal so its own state is released first.
      partyLiveFragment.reset();
      removeFragment(transaction, partyLiveFragment);
      partyLiveFragment = null;
    }
    if (youtubePlayFragment != null) {
      removeFragment(transaction, youtubePlayFragment);
      youtubePlayFragment = null;
    }
    if (transaction != null) {
      try {
        transaction.k();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @BindView(R.id.touch_delegate)
  public TouchEventDelegateView mTouchDelegate;

  protected void setTouchDelegateListener() {
    if (mTouchDelegate != null) {
      mTouchDelegate.setOnDelegateTouchListener(this);
    }
  }

  public void resetRoomConnection() {
    NettySocketManager.getInstance().removeMessageListener(BetRtmHandler.getInstance());
    // In picture-in-picture the room streams and Netty channel are kept; otherwise both stream ids
    // are reset to 0 and the channel is left.
    if (!isUserEnterPipMode()) {
      RtmRoomManager.setRoomStreams(0, 0, castExitFlag);
      leaveNettyChannel();
    }
  }

  protected void captureScreenshot() {
    // The window is captured, then saved, then shared. Results arrive on the main thread, and a
    // failure at either stage is logged under the same screen-capture tag.
    ViewCaptureHelper.captureWindowAsync(this,
        R.drawable.live_watermark, getTopBarView())
        .C(bt.a_2.d())
        .s(MainSchedulers.mainThread())
        .B(new Action1<Bitmap>() {
          @Override
          public void call(Bitmap bitmap) {
            ScreenshotSaver.saveScreenshot(LiveShowActivity.this, bitmap)
                .s(MainSchedulers.mainThread())
                .B(new Action1<File>() {
                  @Override
                  public void call(File file) {
                    shareScreenshot(file);
                  }
                }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                    Logger2.e(throwable);
                    KibanaLogBuilder.create("screen-capture").addExceptionInfo(throwable).send();
                  }
                });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            KibanaLogBuilder.create("screen-capture").addExceptionInfo(throwable).send();
            Logger2.e(throwable);
          }
        });
  }

  protected void tickUserOut(final UserLiteInfo userLiteInfo, final boolean block) {
    if (userLiteInfo == null) {
      return;
    }
    try {
      InkeApi.getInstance().kickUserOutLiveRoom2(new TickUserOutReq(RtmRoomManager.getStreamId(),
          userLiteInfo.getUid(), block), new SimpleSubscriber<Object>(LiveShowActivity.this) {
        // Error code 100014 gets the operation_failed text; every other failure gets op_failed.
        @Override
        public void onError(Throwable e) {
          super.onError(e);
          if (errorStatus.getCode() == 100014) {
            new ToastUtils(LiveShowActivity.this,
                LiveShowActivity.this.getString(R.string.operation_failed)).show();
          } else {
            new ToastUtils(LiveShowActivity.this,
                LiveShowActivity.this.getString(R.string.op_failed)).show();
          }
        }

        @Override
        public void onNext(Object o) {
          super.onNext(o);
          new ToastUtils(LiveShowActivity.this,
              LiveShowActivity.this.getString(R.string.op_ok)).show();
          // The IM blacklist entry is added only after the server accepts the kick, never on
          // error.
          if (block) {
            IMRequest.addToBlackList2(String.valueOf(userLiteInfo.getUid()), null);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void hidePickSongRecommend() {
    View view = ViewFinder.getInstance().obtainView(R.id.pickSongRecommendView, false);
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  @BindView(R.id.reaction_view)
  ReactionView reactionView;

  protected LandGuestVm landGuestVm;

  protected ChatRoomVM chatRoomVm;

  protected CloudControlVM cloudControlVm;

  protected GiftVM giftViewModel;

  protected TargetVm targetVm;

  public GlobalVarViewModel globalVarViewModel;

  private Observer<Boolean> booleanObserver;

  protected void initViewModels() {
    // ViewModelProvider scoped to this activity returns the same instance for the activity's
    // lifetime. Observers registered with this as owner are removed when its lifecycle is
    // destroyed.
    chatRoomVm = new ViewModelProvider(this).get(ChatRoomVM.class);
    landGuestVm = new ViewModelProvider(this).get(LandGuestVm.class);
    targetVm = new ViewModelProvider(this).get(TargetVm.class);
    giftViewModel = new ViewModelProvider(this).get(GiftVM.class);
    giftViewModel.getSelectedGift().observe(this, this);

    cloudControlVm = new ViewModelProvider(this).get(CloudControlVM.class);
    cloudControlVm.getRefreshFlag().observe(this, this::handleRefreshFlag);
    cloudControlVm.getControlData().observe(this, this::handleTaskControl);

    globalVarViewModel = new ViewModelProvider(this).get(GlobalVarViewModel.class);

    booleanObserver = this::onCastFlagChanged;

    globalVarViewModel.getCastFlag().observe(this, booleanObserver);
    cloudControlVm.getLiveRightRsp().observe(this, this::handleLiveRightRsp);
    globalVarViewModel.getRoomOperateVisible().observe(this, this::updateRoomOperateVisibility);
  }

  public void sendRtmMessage(RTMMessage msg) {
    // Only messages with a positive sender uid are sent and then queued locally with the flag
    // false; others are ignored.
    if (msg != null && msg.fromUid > 0) {
      sendMessageHelper(msg, (byte) 61);
      enqueueMessageWithFlag(msg, false);
    }
  }

  public void setGroupChatVisibility(int visibility) {
    // Party and radio rooms use the bottom join view; Ludo rooms look up the entrance view again
    // on each call. Other room types are left untouched.
    if (isPartyRoom() || isRadioRoom()) {
      if (bottomPartyJoinView != null) {
        bottomPartyJoinView.setVisibility(visibility);
      }
    } else if (isLudoRoomType()) {
      groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance()
          .findView(R.id.group_chat_join_container);
      if (groupChatEntranceView != null) {
        groupChatEntranceView.setVisibility(visibility);
      }
    }
    // Entrance data is bound only when showing; hiding never rebinds.
    if (visibility == View.VISIBLE) {
      if (isPartyRoom() || isRadioRoom()) {
        if (bottomPartyJoinView != null) {
          bottomPartyJoinView
              .bind(isCast(), getRoomType(), lastActiveTime, roomId, groupChatEntranceListener);
        }
      } else if (isLudoRoomType()) {
        if (groupChatEntranceView == null) {
          groupChatEntranceView = (GroupChatEntranceView) ViewFinder.getInstance()
              .findView(R.id.group_chat_join_container);
        }
        if (groupChatEntranceView != null) {
          groupChatEntranceView
              .setUpEntrance(isCast(), getRoomType(), lastActiveTime, roomId,
                  groupChatEntranceListener);
        }
      }
    }
  }

  @Nullable
  public GroupChatEntranceView groupChatEntranceView;

  @Nullable
  public GroupChatJoinDialog groupChatJoinDialog;

  /**
   * init guest list
   */
  protected void initGuestList() {
    activityConfig = new NobleManager();
    // The adapter is created only once, but the noble and guard flags are refreshed on every call;
    // nobles are hidden in landscape.
    if (guestAdapter == null) {
      guestAdapter = new GuestAdapter(getBaseContext(), uid -> openUserInfoById(uid), v -> onRoomRightAction(v),
          v -> onInteractionClick(v), v -> onGuardButtonClick(v), null);
    }
    guestAdapter.setNobleVisible(!isLandScreen());
    guestAdapter.setGuardVisible(guardEntryShown);
    // The RecyclerView is configured only while it has no adapter, so repeated calls do not reset
    // its layout.
    if (totalView != null && totalView.getAdapter() == null) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
          false);
      totalView.setEnabled(false);
      totalView.setNestedScrollingEnabled(false);
      totalView.setLayoutManager(layoutManager);
      totalView.setAdapter(guestAdapter);
      DefaultItemAnimator animator = new DefaultItemAnimator();
      // A change duration of 0 turns off DefaultItemAnimator's cross-fade, so updated guest items
      // redraw without flicker.
      animator.setChangeDuration(0);
      totalView.setItemAnimator(animator);
    }
    //rebind message
    if (isFromPipMode()) {
      // Restores the cached room message under key 103 that releaseManager keeps when the user
      // enters picture-in-picture.
      String data = MessageCache.getInstance().get(103);
      onRoomMessageReceived(data);
    }
    // The contributor rank is not loaded for land guest rooms.
    if (!isLandGuestRoom()) {
      loadContributorRank();
    }
  }

  public boolean sendGiftItem(boolean useGiftBag, IGiftItem giftItem, int chooseNumber,
      int effectId, String sendId, boolean useMix) {
    // Guest (tourist) users are blocked here and the call returns false without sending.
    if (TouristManager.getInstance().blockGuestOperation(this)) {
      return false;
    }
    // The gift sender is created lazily on the first gift and reused afterwards.
    if (giftSender == null) {
      giftSender = new GiftSenderFacade(LiveShowActivity.this,
          null, getRoomType());
    }
    // Targets are cleared before every send, so the facade never reuses targets from an earlier
    // gift.
    targetVm.setTargets(null, null);
    return giftSender.sendGift(useGiftBag, giftItem, chooseNumber, effectId, useMix, sendId);
  }

  private GiftSenderFacade giftSender;
}

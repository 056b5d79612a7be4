/*
 * Hosts a web-based betting game in a fragment and connects it to native screen controls. Calls
 * from the page arrive through the BaseBetJsListener methods and are passed to the presenter.
 * Presenter results come back through the view methods and are pushed into the page with callJS.
 * Around the game it runs a top bar that cycles through other users' bets, a pulsing award-gift
 * button, a settings panel hosted as a child fragment over the web view, and deposit (custody)
 * controls whose per-game on/off flag lives in the shared BooleanCache. onCreateView registers
 * with EventBus and creates the Handler, onViewCreated binds the views, onGameReady starts the
 * presenter, and onDestroyView clears every pending callback and animation.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.game.activity.ActivityInGameModel;
import chat.meme.inke.game.activity.ActivityInGameView;
import chat.meme.inke.game.cocos_game.GameBackPressHandler;
import chat.meme.inke.game.cocos_game.GamePermissionHelper;
import chat.meme.inke.game.cocos_game.bet_common.model.BetInitial;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.custody.CustodyAlertDialog;
import chat.meme.inke.game.custody.CustodyLimitModel;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import gift.GiftPoolManager;
import gift3.NamingRightsManager;

import holder.BetResultHolder;
import holder.BooleanCache;
import holder.FlagPair;
import holder.OpenSettingEvent;
import holder.OutsidePanelClickEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.tourist.TouristManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.AssetChangeType;
import app.model.TimedAssetChange;

import app.game.resources.GameResources;

import setting.SettingRefreshEvent;

import toast.ToastUtils;

public abstract class BaseBetGameFragment<JSListener extends BaseBetJsListener, Initial extends BetInitial>
    extends BaseCocosGameWeb<BaseBetJSBridge<JSListener>>
    implements View.OnClickListener, BaseBetGameView<Initial>, BaseBetJsListener,
    GameBackPressHandler {

  /**
   * Limit on fade-out passes of the gift button. The fade-out end increments fadeCount and the
   * fade-in end only continues while fadeCount < 5, so the button dims five times and ends fully
   * opaque after the fifth fade-in.
   */
  private static final int MAX_FADE_COUNT = 5;
  /**
   * Time the bet bar stays fully visible after its 500 ms fade-in, before the 500 ms fade-out
   * begins.
   */
  private static final long SHOW_BET_INFO_DURATION_MS = 5000L;
  /**
   * Tag for delayed remote-bet callbacks, so onAppCallbackBetStop can cancel just those through
   * removeCallbacksAndMessages(token).
   */
  private static final String MESSAGE_TOKEN = "RemoteBetToken";
  protected TextView nicknameTv;
  protected ImageView settingBtn;
  protected View settingContainer;
  protected BetSettingRootFragment settingFragment;
  protected View topBarRoot;
  /**
   * Created in onCreateView on the thread that inflates the view. The delayed remote-bet runnables
   * are queued on it.
   */
  protected Handler handler;
  protected ActivityInGameView activityInGameView;

  private IGiftCommunication giftCommunication;
  private GiftSenderFacade giftSender;

  /**
   * Taken from BetInitial in onBusinessSuccess. A value of 0 or less hides the gift button and
   * makes onGiftButtonClicked do nothing.
   */
  private long awardGiftId;
  private View giftBtn;
  /**
   * Both fade runnables are kept in fields so cancelFadeAnimations can remove them from giftBtn's
   * queue.
   */
  private Runnable fadeInRunnable;
  private Runnable fadeOutRunnable;
  private int fadeCount;
  private SimpleDraweeView cocosGiftPanelBtn;

  private View gameBarBetButton;
  private TextView betTv;
  private View cancelDepositGroup;
  private ImageView depositBtn;
  private TextView cancelDepositTv;
  /**
   * Set by onAppCallbackUpdateCustody. It decides whether the deposit button may show, including
   * when the settings panel closes.
   */
  private boolean custodyOpen;
  /**
   * Set by FlagPair events. While true, the next outside-panel click requests bet info type 3 and
   * clears it.
   */
  private boolean depositSettingOn = false;
  private CustodyAlertDialog custodyAlertDialog;
  /**
   * Queue of other users' bets waiting to show in the top bar. Every read and write happens under
   * lock.
   */
  private final LinkedList<BaseBetUserInfo> betUserInfos = new LinkedList<>();
  private final ReentrantLock lock = new ReentrantLock();
  /**
   * Holds the uptimeMillis of the last balance event handled by onEvent(TimedAssetChange), not an
   * amount. Older or equal events are dropped.
   */
  private long lastBalance;
  private int custodyMode;
  private List<CustodyLimitModel> custodyLimits;
  /**
   * A single instance, so removeCallbacks can drop a pending show before a new one is posted.
   */
  private Runnable loopRunnable = this::showNextBetMessage;
  /**
   * Updated by updateDuringBet. The deposit button asks for type-1 bet info only while this is
   * true.
   */
  private boolean duringBet = false;
  private Runnable hideBarRunnable;

  /**
   * Reads the per-game custody flag keyed by getGameId. onDepositSettingEvent sets it, and a
   * manual bet clears it.
   */
  private boolean isCustodyActive() {
    return BooleanCache.getInstance().getState(getGameId());
  }

  /**
   * Despite its name, this only reapplies the stored audio preferences. With no stored values,
   * background music reads false and is muted, while effects read true and stay on.
   */
  private void refreshCustodyState() {
    boolean bgmSwitch = PreferenceStore2.getInstance()
        .getBoolean(GameResources.getInstance().getBgmName(getGameId()), false);
    boolean soundEffectSwitch = PreferenceStore2.getInstance()
        .getBoolean(GameResources.getInstance().getAudioEffectName(getGameId()), true);
    muteBgm(!bgmSwitch);
    muteAudioEffect(!soundEffectSwitch);
  }

  /**
   * Posting defers the hide until the current message-loop pass ends. toggleSettingPanel calls
   * this after making the panel visible.
   */
  protected void hideWebViewDelayed() {
    webView.post(() -> hideWebView());
  }
  private void hideWebView() {
    webView.setVisibility(View.INVISIBLE);
  }

  private void hideCancelDepositGroup() {
    cancelDepositGroup.setVisibility(View.GONE);
  }

  private void updateDepositBtnVisibility() {
    if (custodyOpen) {
      depositBtn.setVisibility(View.VISIBLE);
    } else {
      depositBtn.setVisibility(View.GONE);
    }
  }

  private void updateCancelDepositVisibility() {
    if (isCustodyActive()) {
      cancelDepositGroup.setVisibility(View.VISIBLE);
    } else {
      cancelDepositGroup.setVisibility(View.GONE);
    }
  }

  /**
   * If the current user is the room's anchor, a centered toast is shown instead of the account
   * screen. Request code 5 makes onActivityResult refresh the balance when the user returns.
   */
  private void openRecharge() {
    if (getContext() == null) {
      return;
    }
    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
      new ToastUtils(getContext(), getString(R.string.tip_cant_leave_live),
          Gravity.CENTER, 0, 0).show();
      return;
    }
    IntentUtil.startAccountFromFragment(this, 5, 0, true);
  }

  /**
   * Removes the head of the queue, skips entries whose uid is 0 by recursing, and returns the
   * first real entry. A null head ends the search. The caller holds lock and has already checked
   * that the queue is not empty.
   */
  private BaseBetUserInfo pollValidBetUserInfo() {
    BaseBetUserInfo info = betUserInfos.removeFirst();
    if (info == null) {
      return null;
    }
    if (info.getUid() == 0) {
      return pollValidBetUserInfo();
    }
    return info;
  }

  /**
   * Wires both gift buttons. The panel button is hidden in audio-only rooms and in full screen.
   */
  private void initGiftViews(View root) {
    if (root == null) return;

    giftBtn = root.findViewById(R.id.bet_game_gift_btn);
    giftBtn.setOnClickListener(this);

    cocosGiftPanelBtn = root.findViewById(R.id.cocos_gift_panel_btn);
    cocosGiftPanelBtn.setVisibility((RtmRoomManager.isAudioOnly() || isFullScreen()) ? View.GONE : View.VISIBLE);
    cocosGiftPanelBtn.setImageResource(R.drawable.gift_btn_layer);
    cocosGiftPanelBtn.setOnClickListener(this);
  }
  /**
   * Removes the posted next-step runnables and detaches the listener before cancelling, so
   * cancelling cannot chain into another fade step.
   */
  private void cancelFadeAnimations() {
    if (giftBtn == null) return;
    if (fadeInRunnable != null) {
      giftBtn.removeCallbacks(fadeInRunnable);
    }
    if (fadeOutRunnable != null) {
      giftBtn.removeCallbacks(fadeOutRunnable);
    }
    giftBtn.animate().setListener(null);
    giftBtn.animate().cancel();
    giftBtn.clearAnimation();
  }

  /** 礼物按钮呼吸动画，淡出/淡入循环最多 MAX_FADE_COUNT 次。 */
  protected void startGiftButtonBreath() {
    if (giftBtn == null) {
      return;
    }
    // Any running breath is stopped first, so a restart always begins from full opacity with a
    // zero count.
    cancelFadeAnimations();
    giftBtn.setAlpha(1.0f);
    fadeCount = 0;
    fadeOutGiftButton();
  }

  /**
   * Takes 1000 ms back to full opacity. When it ends, it posts the next fade-out only while
   * fadeCount is below MAX_FADE_COUNT, so the loop stops with the button opaque.
   */
  private void fadeInGiftButton() {
    giftBtn.animate().alpha(1.0f).setDuration(1000L)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            fadeInRunnable = () -> {
              if (fadeCount < MAX_FADE_COUNT) {
                fadeOutGiftButton();
              }
            };
            giftBtn.post(fadeInRunnable);
          }
        })
        .start();
  }

  /**
   * Dims to alpha 0.3 over 1300 ms and counts one pass when the animation ends. Example: after the
   * fifth end, fadeCount is 5 and the following fade-in stops the loop.
   */
  private void fadeOutGiftButton() {
    giftBtn.animate().alpha(0.3f).setDuration(1300L)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            fadeCount++;
            fadeOutRunnable = () -> fadeInGiftButton();
            giftBtn.post(fadeOutRunnable);
          }
        })
        .start();
  }

  /**
   * Sends one award gift when the balance covers its price. Otherwise it follows the same
   * anchor-check-then-recharge path as openRecharge. Guests are blocked, and a gift missing from
   * the local pool does nothing.
   */
  private void onGiftButtonClicked() {
    if (awardGiftId <= 0 || getActivity() == null) return;

    if (TouristManager.getInstance().blockGuestOperation(getActivity())) {
      return;
    }

    GiftItem gift = GiftPoolManager.getInstance().getGiftNoRefresh(awardGiftId);
    if (gift == null) return;

    // The naming-rights flag is copied onto the gift item before sending.
    if (NamingRightsManager.getInstance().hasNamingRights(gift)) {
      gift.setNamingRights(true);
    }

    UserInfo info = PersonalInfoHandler.getUserInfo();
    if (info == null) return;

    if (gift.getPrice() <= info.getBalance()) {
      // -1 is used when the host activity does not implement IGiftCommunication. The sender is
      // built once and reused for later clicks.
      int roomType = giftCommunication != null ? giftCommunication.getRoomType() : -1;
      if (giftSender == null) {
        giftSender = new GiftSenderFacade(getActivity(), null, roomType);
      }
      giftSender.sendGift(false, gift, 1, 1, false, "");
    } else {
      if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
        new ToastUtils(getContext(), getString(R.string.tip_cant_leave_live),
            Gravity.CENTER, 0, 0).show();
        return;
      }
      IntentUtil.startAccountFromFragment(this, 5, 0, true);
    }
  }

  /**
   * Binds the bar views and hands them to the subclass through initBetBar. The bet button is
   * enabled only while a message is showing.
   */
  private void initTopBarViews(View root) {
    topBarRoot = root.findViewById(R.id.game_top_bar_root);

    nicknameTv = root.findViewById(R.id.game_bar_nickname_tv);
    betTv = root.findViewById(R.id.game_bar_bet_tv);
    gameBarBetButton = root.findViewById(R.id.game_bar_bet_btn);
    gameBarBetButton.setOnClickListener(this);

    initBetBar(topBarRoot, nicknameTv, betTv, gameBarBetButton);
  }

  /**
   * A null result resets awardGiftId and leaves the button's visibility as it was. Otherwise the
   * button shows only when there is a gift id and the game is not full screen.
   */
  @Override
  public void onBusinessSuccess(BetInitial data) {
    if (data == null) {
      awardGiftId = 0;
      return;
    } else {
      awardGiftId = data.getAwardGiftId();
    }
    if (giftBtn != null) {
      giftBtn.setVisibility(awardGiftId > 0 && !isFullScreen() ? View.VISIBLE
          : View.GONE);
    }
  }
  /**
   * Only displays a message when the game is not full screen. The bar starts transparent, fades in
   * over 500 ms, and its fade-in end starts the hide timer that drives the queue forward.
   */
  private void showBetMessage(String nickname, String betCount) {
    if (isDetached() || getContext() == null) {
      return;
    }

    if (isFullScreen()) {
      return;
    }
    // Example: a 20-character nickname becomes its first 15 characters plus "...". A nickname of
    // 14 or fewer characters is kept as is.
    String shortNickname = nickname.length() > 14 ? (nickname.substring(0, 15) + "...")
        : nickname;
    nicknameTv.setText(shortNickname);
    betTv.setText(getString(R.string.RB_bet_msg, betCount));
    topBarRoot.setAlpha(0);
    topBarRoot.setVisibility(View.VISIBLE);
    gameBarBetButton.setEnabled(true);
    topBarRoot.animate().alpha(1.0f).setDuration(500L)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            scheduleHideBetMessage();
          }
        })
        .start();
  }

  /** 展示队列中的下一条下注消息。 */
  private void showNextBetMessage() {
    // Only one message shows at a time. A call made while the bar is visible returns, and the
    // queue resumes from the loopRunnable posted after the bar is hidden.
    if (topBarRoot == null || topBarRoot.getVisibility() == View.VISIBLE) {
      Log.w(tag, "startBetMessageLoopIfNeed: message bar is visible or null.");
      return;
    }
    if (isDetached() || getContext() == null) {
      return;
    }
    // Drops a pending loop step, so a direct call and a posted one cannot show two messages in a
    // row.
    topBarRoot.removeCallbacks(loopRunnable);
    BaseBetUserInfo betUserInfo;
    try {
      // The lock covers polling and the bar update, so onClearBetInfoMessage and
      // onCurrentBetInfoUpdate cannot change the queue mid-show.
      lock.lock();
      if (betUserInfos.isEmpty()) {
        return;
      }
      betUserInfo = pollValidBetUserInfo();
      if (betUserInfo == null) {
        return;
      }

      // Users flagged as invisible get the hidden nickname derived from their uid instead of their
      // real nick.
      String nickname = NobilityUtil.isInvisible(betUserInfo.getIsInvisible())
          ? NobilityUtil.getHiddenNickname(getContext(), betUserInfo.getUid())
          : betUserInfo.getNick();
      // The tag carries the shown bet to onBetButtonClicked, which repeats the same option and
      // amount.
      gameBarBetButton.setTag(betUserInfo);
      showBetMessage(nickname, CommonUtils.formatInt(betUserInfo.getBetCount()));
    } finally {
      lock.unlock();
    }
  }

  /** 消息条展示一段时间后淡出隐藏，并继续展示下一条。 */
  private void scheduleHideBetMessage() {
    // Replaces any pending hide, so only one timer drives the bar. After 5000 ms it disables the
    // bet button, fades out over 500 ms, sets the bar to GONE, and posts loopRunnable 50 ms later.
    // The bar must be GONE first, because showNextBetMessage returns while the bar is visible.
    if (topBarRoot != null && hideBarRunnable != null) {
      topBarRoot.removeCallbacks(hideBarRunnable);
    }
    hideBarRunnable = new Runnable() {
      @Override
      public void run() {
        if (topBarRoot == null) {
          return;
        }
        gameBarBetButton.setEnabled(false);
        // A ViewPropertyAnimator starts by itself on the next frame even without start().
        topBarRoot.animate().alpha(0.0f)
            .setDuration(500L)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (topBarRoot == null) return;
                topBarRoot.setVisibility(View.GONE);
                // 隐藏后延迟 50ms 再拉下一条
                topBarRoot.postDelayed(loopRunnable, 50L);
              }
            });
      }
    };
    if (topBarRoot != null) {
      topBarRoot.postDelayed(hideBarRunnable, SHOW_BET_INFO_DURATION_MS);
    }
  }


  @Override
  public long getAnchorId() {
    return anchorId;
  }

  @Override
  public long getStreamId() {
    return streamId;
  }

  /**
   * In this class, standalone means full screen. onOutSideGamePanelClickEvent uses it to choose
   * between requesting bet info and opening settings.
   */
  @Override
  public boolean isStandalone() {
    return isFullScreen();
  }

  /**
   * -1 is a sentinel that onCreateView replaces with the default bet-game layout. Subclasses
   * override this to supply their own layout.
   */
  @LayoutRes
  protected int getLayoutResId() {
    return -1;
  }

  /**
   * Subclass hook called once from onViewCreated with the bar views. The third view is the one
   * showBetMessage fills with the bet text.
   */
  protected abstract void initBetBar(View topBarRoot,
                                      TextView nicknameTv,
                                      TextView winCountTv,
                                      View barBetButton);

  protected abstract int getGameId();
  /** The game is shown in landscape (the screen's current orientation). */
  protected boolean isLandscape() {
    return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
  }

  @DrawableRes
  protected abstract int getSettingIcon();
  @DrawableRes
  protected abstract int getSettingActiveIcon();
  @DrawableRes
  protected abstract int getDepositIcon();
  @DrawableRes
  protected abstract int getCancelDepositBackground();
  @ColorInt
  protected abstract int getBackgroundColor();
  protected abstract JSListener getJsListener();
  protected abstract IBaseBetPresenter getPresenter();
  protected abstract BetSettingRootFragment createSettingFragment();

  /**
   * Hook so subclasses can supply their own dialog. onCustodyInfo configures it and shows it.
   */
  protected CustodyAlertDialog createCustodyDialog(List<BaseBetUserInfo> userInfos,
                                                    GameInfoModel gameInfo) {
    return new CustodyAlertDialog(userInfos, gameInfo);
  }


  /**
   * Runs on skin event type 5. With no skin or an empty icon URL, the current icon is left as it
   * is, and the bundled drawable serves as the placeholder while loading.
   */
  private void refreshGiftButtonIcon() {
    SkinRes res = SkinHelper.getInstance().getSkinRes();
    if (res == null || TextUtils.isEmpty(res.getGiftIc())) {
      return;
    }
    ImageLoader.with(cocosGiftPanelBtn)
        .placeholder(R.drawable.gift_btn_layer)
        .load(res.getGiftIc());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The check avoids registering twice when the view is recreated for the same fragment
    // instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    handler = new Handler();
    int layoutResId = getLayoutResId();
    if (layoutResId == -1) {
      layoutResId = R.layout.fragment_cocos_bet_game;
    }
    return inflater.inflate(layoutResId, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // 全屏时不设置顶部圆角
    int cornerRadius = DisplayUtil.dpToPxWithContext(getContext(), 8f);
    // Rounded top corners are used only outside full screen. Example: 8 dp at density 3 gives 24
    // px, and the bottom corners stay 0 px.
    float topPx = (isFullScreen()) ? 0f : cornerRadius;
    float bottomPx = isFullScreen() ? 0f : 0f;
    setCornerRadii(topPx, topPx, bottomPx, bottomPx);
    super.onViewCreated(view, savedInstanceState);

    // The close button is shown only in full screen and is routed through onClick like the other
    // controls.
    if (closeButton != null) {
      // 关闭按钮仅全屏时可见
      closeButton.setVisibility(isFullScreen() ? View.VISIBLE : View.GONE);
      closeButton.setImageResource(getSettingActiveIcon());
      closeButton.setOnClickListener(this);
    }
    settingBtn = view.findViewById(R.id.bet_game_setting_btn);
    settingBtn.setOnClickListener(this);
    settingBtn.setImageResource(getSettingIcon());
    depositBtn = view.findViewById(R.id.bet_game_deposit_btn);
    depositBtn.setOnClickListener(this);
    depositBtn.setImageResource(getDepositIcon());
    cancelDepositTv = view.findViewById(R.id.bet_game_cancel_deposit_tv);
    cancelDepositTv.setBackgroundResource(getCancelDepositBackground());
    cancelDepositTv.setOnClickListener(this);
    cancelDepositGroup = view.findViewById(R.id.bet_game_cancel_deposit_group);

    settingContainer = view.findViewById(R.id.bet_game_setting_container);
    // The settings container takes the web view's height and the screen side that matches the
    // orientation, so the panel covers the area the game occupies.
    ViewGroup.LayoutParams lp = settingContainer.getLayoutParams();
    lp.height = webHeight;
    lp.width = (isFullScreen() ? DisplayUtil.getLongSide()
        : DisplayUtil.getShortSide());

    initTopBarViews(view);
    initGiftViews(view);

    activityInGameView = view.findViewById(R.id.activity_in_game_view);

    // The bridge forwards page calls to the subclass's listener. Without a bridge, no page
    // callbacks reach this fragment.
    BaseBetJSBridge<JSListener> jsBridge = getJsBridge();
    if (jsBridge != null) {
      jsBridge.setJsListener(getJsListener());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i(tag, "onActivityResult: requestCode = " + requestCode);
    // 5 is the request code passed to startAccountFromFragment, so returning from the account
    // screen pushes a fresh balance into the game.
    if (requestCode == 5) {
      refreshBalance();
    }
  }

  @Override
  public void onClick(View view) {
    // Dispatches each bound control by view id. Ids that are not listed do nothing.
    int viewId = view.getId();
    if (viewId == R.id.game_bar_bet_btn) {
      onBetButtonClicked(view);
    } else if (viewId == R.id.bet_game_setting_btn) {
      toggleSettingPanel();
    } else if (viewId == R.id.bet_game_gift_btn) {
      onGiftButtonClicked();
    } else if (viewId == R.id.cocos_gift_panel_btn) {
      if (cocosCommunication != null) {
        cocosCommunication.onClickOpenGift();
      }
    } else if (viewId == R.id.bet_game_deposit_btn) {
      onDepositButtonClicked();
    } else if (viewId == R.id.bet_game_cancel_deposit_tv) {
      // Type 2 is the same request the deposit button sends while custody is active.
      requestBetInfo(2);
    } else if (viewId == R.id.bet_game_close_btn) {
      // 点击关闭按钮
      if (BooleanCache.getInstance().hasAnyTrue()) {
        requestBetInfo(4);
      } else {
        closeIfStandalone();
      }
    }
  }

  /**
   * Repeats the bet shown in the top bar. An amount above the balance opens recharge. Otherwise
   * the bet is placed, and an active custody is cancelled with a toast, because a manual bet ends
   * automatic betting.
   */
  private void onBetButtonClicked(View view) {
    Object object = view.getTag();
    if (!(object instanceof BaseBetUserInfo)) {
      return;
    }
    BaseBetUserInfo betUserInfo = (BaseBetUserInfo) object;
    int coinAmount = betUserInfo.getBetCount();
    UserInfo userInfo = PersonalInfoHandler.getUserInfo();
    if (userInfo == null) {
      return;
    }
    if (userInfo.getBalance() < coinAmount) {
      openRecharge();
    } else {
      getPresenter().betByValue(betUserInfo.getBetOption(), coinAmount);
      if (isCustodyActive()) {
        new ToastUtils(getContext(), getString(R.string.game_custody_cancelled),
            Gravity.CENTER, 0, 0).show();
        BooleanCache.getInstance().setState(getGameId(), false);
        getPresenter().cancelCustody();
      }
    }
  }
  /**
   * With the network on, an active custody requests type 2 and an open betting round requests type
   * 1. In any other state a toast explains that custody is available only after a round starts.
   */
  private void onDepositButtonClicked() {
    if (!NetworkUtils.isEnabled()) {
      new ToastUtils(getContext(), getString(R.string.cast_network_state),
          Gravity.CENTER, 0, 0).show();
    } else {
      if (isCustodyActive()) {
        getPresenter().getBetInfo(2);
        return;
      }
      if (duringBet) {
        getPresenter().getBetInfo(1);
        return;
      }
      new ToastUtils(getContext(), getString(R.string.game_custody_after_start),
          Gravity.CENTER, 0, 0).show();
    }
  }
  /**
   * Opening hides the deposit controls and the web view, and swaps to the active icon. The
   * settings fragment is created once with the custody info current at that moment, and later
   * opens post SettingRefreshEvent for it to reload. The fragment is re-added with replace on each
   * open.
   */
  protected void toggleSettingPanel() {
    if (settingContainer.getVisibility() == View.VISIBLE) {
      hideSettingPanel();
    } else {
      // 隐藏托管相关按钮
      depositBtn.setVisibility(View.GONE);
      cancelDepositGroup.setVisibility(View.GONE);
      settingBtn.setImageResource(getSettingActiveIcon());
      if (settingFragment == null) {
        settingFragment = createSettingFragment();
        settingFragment.setCornerSquared(isFullScreen());
        settingFragment.setCustodyInfo(custodyOpen, custodyMode, custodyLimits);
      } else {
        // 主动刷新设置面板数据
        EventBus.getDefault().post(new SettingRefreshEvent());
      }
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      ft.replace(R.id.bet_game_setting_container, settingFragment);
      ft.commit();
      settingContainer.setVisibility(View.VISIBLE);
      hideWebViewDelayed();
      // 隐藏关闭按钮
      if (closeButton != null && isFullScreen()) {
        closeButton.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Restores what opening hid, but the deposit button returns only if custodyOpen and the cancel
   * group only if custody is active.
   */
  private void hideSettingPanel() {
    settingContainer.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);
    settingBtn.setImageResource(getSettingIcon());
    if (custodyOpen) {
      depositBtn.setVisibility(View.VISIBLE);
    }
    if (isCustodyActive()) {
      cancelDepositGroup.setVisibility(View.VISIBLE);
    }
    if (closeButton != null && isFullScreen()) {
      closeButton.setVisibility(View.VISIBLE);
    }
  }

  /** 全屏时结束所在的 Activity。 */
  protected void closeIfStandalone() {
    if (isFullScreen() && getActivity() != null && !getActivity().isFinishing()) {
      getActivity().finish();
    }
  }

  /**
   * Offline requests show a toast and never reach the presenter. The types used in this class are
   * 1 to 4, chosen by the deposit, cancel, outside-click and close paths.
   */
  protected void requestBetInfo(int type) {
    if (!NetworkUtils.isEnabled()) {
      new ToastUtils(getContext(), getString(R.string.cast_network_state),
          Gravity.CENTER, 0, 0).show();
    } else {
      getPresenter().getBetInfo(type);
    }
  }

  /**
   * Back is consumed only to close an open settings panel. Otherwise the host handles it.
   */
  @Override
  public boolean onBackPressed() {
    if (settingContainer != null && settingContainer.getVisibility() == View.VISIBLE) {
      hideSettingPanel();
      return true;
    }
    return false;
  }

  /**
   * UI changes go through runOnUiThread and View.post, so they run on the main thread whichever
   * thread calls this. The presenter is told the game is ready before init, and then the stored
   * audio settings are applied.
   */
  @Override
  public void onGameReady() {
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(() -> hideLoadingView());
    if (settingBtn != null) {
      settingBtn.post(new Runnable() {
        @Override
        public void run() {
          settingBtn.setVisibility(View.VISIBLE);
        }
      });
    }
    if (depositBtn != null) {
      depositBtn.post(() -> updateDepositBtnVisibility());
    }
    if (cancelDepositTv != null) {
      cancelDepositTv.post(() -> updateCancelDepositVisibility());
    }
    // Produces text such as {winNoticeOpen:true}, which is true outside full screen.
    callJS("onAppCallbackFeatureOption", String.format("{winNoticeOpen:%s}",
        !isFullScreen()));
    getPresenter().onGameReady();
    getPresenter().init();
    refreshCustodyState();
  }

  /**
   * Guests are blocked. An amount that cannot be parsed is sent to the presenter as 0. A visible
   * cancel-deposit label means custody is on, so the manual bet hides the group and clears the
   * per-game flag.
   */
  @Override
  public void onRequestToBet(String betCat, String coinAmount) {
    if (getActivity() == null) {
      return;
    }
    if (TouristManager.getInstance().blockGuestOperation(getActivity())) {
      return;
    }

    int amount;
    try {
      amount = Integer.parseInt(coinAmount);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      amount = 0;
    }
    getPresenter().bet(betCat, amount);
    if (cancelDepositTv.getVisibility() == View.VISIBLE) {
      new ToastUtils(getContext(), getString(R.string.game_custody_cancelled),
          Gravity.CENTER, 0, 0).show();
      cancelDepositTv.post(() -> hideCancelDepositGroup());
      if (isCustodyActive()) {
        BooleanCache.getInstance().setState(getGameId(), false);
        getPresenter().cancelCustody();
      }
    }
  }

  @Override
  protected void onWebViewReady(WebView webView) {
    super.onWebViewReady(webView);
    webView.setBackgroundColor(getBackgroundColor());
  }

  @Override
  public void onAppCallbackBalanceChanged(String balance) {
    // Pushes the formatted balance into the page. refreshBalance and both balance-event handlers
    // call this.
    callJS("onAppCallbackBalanceChanged", formatString(balance));
  }

  /**
   * 倒计时结束
   */
  @Override
  public void onCountdownFinish() {
    getActivity();
  }

  @Override
  public void onAppCallbackSelfBetResult(String betCat, int autoBet, boolean isAdd) {
    callJS("onAppCallbackSelfBetResult", formatString(betCat), autoBet, isAdd);
  }

  /**
   * Uses the same page function as a remote bet, with isAdd always false.
   */
  @Override
  public void onBetChipChange(String betCat, String showCategory, int autoBet) {
    callJS("onAppCallbackRemoteBet", formatString(betCat), formatString(showCategory), autoBet,
        false);
  }

  @Override
  public void onClickAnalytics() {
    getPresenter().getSpreaderData();
  }

  @Override
  public void onAppCallbackAnalyticsData(String betdata, String winCount, String profit,
      String reward) {
    callJS("onAppCallbackAnalyticsData", formatString(betdata), formatString(winCount),
        formatString(profit), formatString(reward));
  }

  @Override
  public void onAppCallbackAnalyticsButtonShown(boolean isShown) {
    callJS("onAppCallbackAnalyticsButtonShown", isShown);
  }

  @Override
  public void onAppCallbackUpdateGlobalBetValue(String multiple, String bets) {
    callJS("onAppCallbackUpdateGlobalBetValue", formatString(multiple), formatString(bets));
  }

  @Override
  public void onAppCallbackUpdateRealBetValue(String categoryId, String bets) {
    callJS("onAppCallbackUpdateRealBetValue", formatString(categoryId), formatString(bets));
  }

  @Override
  public void onAppCallbackUpdateMyBetValue(String categoryId, String bets) {
    callJS("onAppCallbackUpdateMyBetValue", formatString(categoryId), formatString(bets));
  }

  @Override
  public void onAppCallbackBetStart(long countDown) {
    callJS("onAppCallbackBetStart", countDown);
  }

  @Override
  public void onOpenAccount() {
    // Opening the account follows the same path as opening the balance.
    onOpenBalance();
  }

  @Override
  public void onOddsUpdate(String jsonObject, String extraInfoJSON) {
    // Only the odds JSON goes through formatString. The extra-info JSON is passed to callJS
    // unchanged.
    callJS("onAppCallbackInitOdds", formatString(jsonObject), extraInfoJSON);
  }

  @Override
  public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    return GamePermissionHelper.handlePermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onOpenBalance() {
    if (getActivity() == null) {
      return;
    }
    // openRecharge touches views and starts an activity, so it is moved to the UI thread.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        openRecharge();
      }
    });
  }

  @Override
  public void onAppCallbackInitDockChips(String chips, int chipIndex) {
    callJS("onAppCallbackInitDockChips", chips, chipIndex);
  }

  @Override
  public void onAppCallbackGameReset() {
    callJS("onAppCallbackGameReset");
  }

  @Override
  public void onClearBetInfoMessage() {
    // Empties the queue under the lock. If a message is showing, its hide timer is restarted, and
    // after it fades out the loop finds nothing left to show.
    try {
      lock.lock();
      betUserInfos.clear();
    } finally {
      lock.unlock();
    }
    if (topBarRoot.getVisibility() == View.VISIBLE) {
      scheduleHideBetMessage();
    }
   }

  @Override
  public void onCurrentBetInfoUpdate(List<BaseBetUserInfo> betUserInfos, final int minBetCount) {

    // Only keeps bets with a real uid, from the current room's stream, and above minBetCount.
    // Example: with minBetCount 1000, a 1000 bet is dropped and a 1001 bet is queued. Any
    // exception is logged and the lock is still released.
    try {
      lock.lock();
      if (betUserInfos != null && !betUserInfos.isEmpty()) {
        for (BaseBetUserInfo betUserInfo : betUserInfos) {
          if (betUserInfo.getUid() != 0 && betUserInfo.getStreamId() == RtmRoomManager.getStreamId()
              && betUserInfo.getBetCount() > minBetCount) {
            this.betUserInfos.add(betUserInfo);
          }
        }
      }
    } catch (Exception e) {
      Log.w(tag, "onCurrentBetInfoUpdate: ", e);
    } finally {
      lock.unlock();
    }
    // Called outside the lock. It returns at once if a message is already showing.
    showNextBetMessage();
  }

  @Override
  public void onAppCallbackRemoteBet(String betCat, String showCategory, int autoBet,
      boolean isAdd) {
    // A null category is logged and not sent to the page.
    if (betCat == null) {
      Log.w(tag, "onAppCallbackRemoteBet: betCat is null");
      return;
    }
    callJS("onAppCallbackRemoteBet", formatString(betCat), formatString(showCategory), autoBet,
        isAdd);
  }

  /**
   * Delayed form of the remote-bet callback. When handler is null, before onCreateView, the call
   * is dropped.
   */
  @Override
  public void onAppCallbackRemoteBet(String betCat, String showCategory, int autoBet,
      boolean isAdd, long delay) {
    if (betCat == null) {
      Log.w(tag, "onAppCallbackRemoteBet: betCat is null");
      return;
    }
    if (handler != null) {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          callJS("onAppCallbackRemoteBet", formatString(betCat),
              formatString(showCategory), autoBet, isAdd);
        }
      };
      // From API 28, postDelayed accepts a token directly. Older versions wrap the runnable in a
      // Message whose obj is the token. Either way removeCallbacksAndMessages(MESSAGE_TOKEN) can
      // remove it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        handler.postDelayed(r, MESSAGE_TOKEN, delay);
      } else {
        Message message = Message.obtain(handler, r);
        message.obj = MESSAGE_TOKEN;
        handler.sendMessageDelayed(message, delay);
      }
    }
  }

  @Override
  public void onAppCallbackBetStop() {
    // Pending delayed remote bets are dropped before the page hears the stop, so none reach it
    // afterwards.
    handler.removeCallbacksAndMessages(MESSAGE_TOKEN);
    callJS("onAppCallbackBetStop");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (handler != null) {
      // A null token clears every callback and message on this handler, including the tagged ones.
      handler.removeCallbacksAndMessages(null);
      handler.removeCallbacksAndMessages(MESSAGE_TOKEN);
    }
    // Stops the bar animation, its hide timer and any queued loop step, so nothing touches the
    // view after it is torn down.
    if (topBarRoot != null) {
      topBarRoot.animate().cancel();
      if (hideBarRunnable != null) {
        topBarRoot.removeCallbacks(hideBarRunnable);
      }
      topBarRoot.removeCallbacks(loopRunnable);
    }
    cancelFadeAnimations();
  }

  @Override
  protected void onViewReady() {
    super.onViewReady();
    // The web view gets the long screen side in full screen and the short side otherwise. Its
    // height is the short side in full screen, else width × 0.62222224. Example: width 1080 gives
    // webHeight 672, which onViewCreated also applies to the settings container.
    ViewGroup.LayoutParams lp = webView.getLayoutParams();
    lp.width = (isFullScreen() ? DisplayUtil.getLongSide()
        : DisplayUtil.getShortSide());

    webHeight = (isFullScreen()) ? DisplayUtil.getShortSide()
        : (int) (lp.width * 0.62222224F);
    lp.height = webHeight;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity supplies the room type for gift sending. Other hosts leave it null, and
    // onGiftButtonClicked then uses -1.
    if (context instanceof IGiftCommunication) {
      giftCommunication = (IGiftCommunication) context;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Audio preferences may change while paused, but they are reapplied only once the presenter
    // reports the game ready.
    if (getPresenter().isGameReady()) {
      refreshCustodyState();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayResult(TimedAssetChange event) {
    if (event.type == AssetChangeType.blance_changed) {
      refreshBalance();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SkinHelper.SkinEvent event) {
    // Skin event type 5 is the one that refreshes the gift icon.
    if (event.type == 5) {
      refreshGiftButtonIcon();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCustodyBetGameInfoEvent(BetResultHolder eventHolder) {
    // Custody results arriving over EventBus are handed to the presenter unchanged.
    getPresenter().updateCustodyBetInfo(eventHolder.betResult);
  }

  @Override
  public void onBalanceUpdate() {
    refreshBalance();
  }

  @Override
  public void onBusinessFailed(String message) {
  }

  @Override
  public void onCancelCustodyDialog() {
    if (custodyAlertDialog != null) {
      if ((custodyAlertDialog.getMode() == 1)
          && custodyAlertDialog.getDialog() != null
          && custodyAlertDialog.getDialog().isShowing()) {
        custodyAlertDialog.dismiss();
      }
    }
  }

  @Override
  public void setActivityInGame(ActivityInGameModel model) {
    // The second argument is true outside full screen.
    activityInGameView.setData(model, !isFullScreen());
  }

  @Override
  public void updateDuringBet(boolean isBetting) {
    duringBet = isBetting;
  }

  /**
   * Sends the combined game and account balance, formatted, to the page. Without user info nothing
   * is sent.
   */
  private void refreshBalance() {
    UserInfo info = PersonalInfoHandler.getUserInfo();
    if (info != null) {
      onAppCallbackBalanceChanged(CommonUtils.formatLong(info.getGameAndBalance()));
    }
  }

  @Override
  public void onAppCallbackUpdateCustody(boolean isOpen, int mode,
      List<CustodyLimitModel> limits) {
    custodyOpen = isOpen;
    this.custodyMode = mode;
    this.custodyLimits = limits;
    if (!isOpen) {
      depositBtn.setVisibility(View.GONE);
    } else {
      depositBtn.setVisibility(View.VISIBLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOutSideGamePanelClickEvent(OutsidePanelClickEvent event) {
    if (isStandalone()) {
      requestBetInfo(4);
      return;
    }
    if (depositSettingOn) {
      depositSettingOn = false;
      getPresenter().getBetInfo(3);
    } else {
      EventBus.getDefault().post(new OpenSettingEvent());
    }
  }

  /** Opens the settings panel, unless it is already open. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpenSettingEvent(OpenSettingEvent event) {
    // Opens the settings panel only when it is not already visible, so a repeated event cannot
    // close it.
    if (settingContainer != null && settingContainer.getVisibility() != View.VISIBLE) {
      toggleSettingPanel();
    }
  }

  @Override
  public void onCustodyInfo(List<BaseBetUserInfo> userInfos, GameInfoModel gameInfo,
      int mode) {
    if (getContext() == null) return;

    if (mode == 1 && (userInfos == null || userInfos.isEmpty())) {
      new ToastUtils(getContext(), getString(R.string.game_custody_after_start),
          Gravity.CENTER, 0, 0).show();
    } else {
      custodyAlertDialog = createCustodyDialog(userInfos, gameInfo);
      if (mode == 1) {
        custodyAlertDialog.configure(isFullScreen() ? R.string.Game_custody_msg1
            : R.string.game_custody_msg, mode);
      } else {
        custodyAlertDialog.configure(R.string.game_custody_in, mode);
      }
      if (getView() == null) {
        return;
      }
      // showNow needs an attached fragment manager. Failures are swallowed, leaving the dialog
      // unshown.
      try {
        custodyAlertDialog.showNow(getChildFragmentManager(), "custody_alert");
      } catch (Exception ignored) {
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ToggleFlag toggleFlag) {
    muteBgm(!toggleFlag.enabled);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ToggleState toggleState) {
    muteAudioEffect(!toggleState.enabled);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDepositSettingEvent(FlagPair eventHolder) {
    BooleanCache.getInstance().setState(getGameId(), eventHolder.enabled);
    if (eventHolder.enabled) {
      depositSettingOn = true;
      cancelDepositGroup.setVisibility(View.VISIBLE);
    } else {
      depositSettingOn = false;
      cancelDepositGroup.setVisibility(View.GONE);
    }
    if (eventHolder.locked) {
      closeIfStandalone();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TimedAssetChange event) {
    if (event.type == AssetChangeType.blance_changed) {
      if (lastBalance >= event.uptimeMillis) {
        return;
      }
      lastBalance = event.uptimeMillis;
      UserInfo info = PersonalInfoHandler.getUserInfo();
      if (info == null) {
        return;
      }
      onAppCallbackBalanceChanged(CommonUtils.formatLong(info.getGameAndBalance()));
    }
  }

}

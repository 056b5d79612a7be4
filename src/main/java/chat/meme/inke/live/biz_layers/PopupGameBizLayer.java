/*
 * Drives the in-room Cocos game panel and the outside game entry icon for a live room. onViewReady
 * stores the root view and observes the room activity list from OperateVM. Each list update goes
 * through handleRoomActList, which may auto-open a supported game and shows the entry icon for the
 * matching bottom item. Entry clicks and onTriggerOperation both end in openCocosGame, which
 * builds a CocosGameDialog. That dialog's listener toggles the reaction barrier spacer, watches
 * game-coin status and decides how an outside touch closes the panel. onLiveReady needs layerView
 * from onViewReady, and EventBus registration lasts from the constructor until onReleaseResource.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.CocosGameDialog;
import chat.meme.inke.game.cocos_game.GameOpenHelper;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.in_room.model.CloseGame;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.handler.SettingsHandler;
import app.room.layer.MoreFunctionHelper;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.gamecoin.GameCoinDialog;
import chat.meme.inke.live.gamecoin.GameCoinStatus;
import chat.meme.inke.live.gamecoin.GameCoinViewModel;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import holder.BooleanCache;
import holder.CloseGamePanelEvent;
import holder.OutsidePanelClickEvent;

import java.util.List;

import app.room.layer.LayerManager;

import rx.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pip.util.PipManager;

import rx.Subscription;

import app.scheduler.Schedulers;

import toast.ToastUtils;

public class PopupGameBizLayer extends BaseBizLayer implements FloatLayer,
    MoreFunction {
  private static final String Tag = "PopupGameBizLayer";
  /**
   * Resolved from the inherited viewModelProvider while fields initialize, so it is ready before
   * the constructor body runs.
   */
  private final OperateVM operateVM = viewModelProvider.get(OperateVM.class);
  private View layerView;
  /**
   * Set once a game auto-opens from the activity list, so later list updates skip auto-opening;
   * cleared in onLeaveRoom and onLiveReady.
   */
  private boolean gameEntryShown;
  /**
   * Looked up only in onLiveReady and null before that, so every use null-checks it.
   */
  private @Nullable
  SimpleDraweeView cocosGameOutEntry;
  /**
   * Spacer that lifts the portrait reaction list above the game panel; onHeightChanged sizes it
   * and onGameClose hides it.
   */
  private @Nullable
  Space gameBarrierSpace;
  private ReactionView reactionView;

  private CocosGameDialog cocosGameDialog;
  private GameCoinDialog gameCoinDialog;

  /**
   * Pending server request for an outside-touch close; it is cancelled before a new request, when
   * a new game opens, and on dismiss, leave and release.
   */
  private Subscription closeGameSubscription;

  private ConfirmDialog confirmDialog;

  private final GameCoinViewModel gameCoinViewModel;

  /**
   * Kept so onGameClose can remove the same observer instance that observeGameCoinStatus attached.
   */
  private Observer<GameCoinStatus> gameCoinStatusObserver;

  /**
   * Stays null when the host activity is not a LiveShowInterface; then the gift panel call does
   * nothing and both conflict checks report false.
   */
  private LiveShowInterface liveShowInterface;

  public PopupGameBizLayer(@NonNull FragmentActivity hostActivity) {
    super(hostActivity);
    if (hostActivity instanceof LiveShowInterface) {
      liveShowInterface = (LiveShowInterface) hostActivity;
    }
    gameCoinViewModel = viewModelProvider.get(GameCoinViewModel.class);
    // EventBus rejects a second registration of the same subscriber, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void handleRoomActList(List<LiveRoomActBean> list,
      ActOperaLiveRoomExtension extension) {
    // Hiding first means an entry from an earlier list disappears when the new list has no item
    // with the bottom outside id, including when the list is null.
    hideOutsideGameEntry();
    if (list == null) {
      return;
    }
    for (LiveRoomActBean item : list) {
      LiveRoomJumpType activityCode = item.activityCode();
      if (!gameEntryShown && GameOpenHelper.isSupportedGame(activityCode)) {
        // Auto-open needs the open-panel flag in the item's extension, no cast activity and no
        // picture-in-picture.
        if (GameOpenHelper.isOpenPannel(item.extension) && !isCastActivity()
            && !PipManager.getInstance().isPipActive()) {
          // only remember the auto-open when the game dialog is not already showing
          if (cocosGameDialog == null || cocosGameDialog.getDialog() == null
              || !cocosGameDialog.getDialog().isShowing()) {
            // If a dialog is already showing, the flag stays false and openGameById still runs,
            // replacing the showing panel because openCocosGame dismisses it first.
            gameEntryShown = true;
          }
          openGameById(GameOpenHelper.getGameCode(activityCode));
        }
      }
      // Each item whose id equals the extension's bottomOutsideGameId shows the entry; with
      // several matches the last one sets the image and click target.
      if (item.id == extension.bottomOutsideGameId) {
        showOutsideGameEntry(item);
      }
    }
  }

  /**
   * Reads the object stored under key 5 in GlobalBizMgr; a CocosPlayingData with isGamePlaying set
   * produces a toast and true, and callers then return false without opening anything.
   */
  private boolean checkGamePlayingConflict() {
    Object objPlaying = GlobalBizMgr.getInstance()
        .get(5);
    if (objPlaying instanceof CocosPlayingData
        && ((CocosPlayingData) objPlaying).isGamePlaying) {
      ToastUtils.makeText(getContext(), R.string.one_game_same_time)
          .show();
      return true;
    }
    return false;
  }

  private void dismissGameDialog() {
    if (cocosGameDialog != null) {
      // Exceptions from the dismiss are printed and swallowed; the dialog reference is kept
      // afterwards.
      try {
        cocosGameDialog.dismissAllowingStateLoss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void showOutsideGameEntry(LiveRoomActBean item) {
    if (item == null) {
      return;
    }
    // No entry in the second room type or while the activity is finishing.
    if (isRoomTypeSecond() || isActivityFinished()) {
      return;
    }
    if (cocosGameOutEntry != null) {
      cocosGameOutEntry.setVisibility(View.VISIBLE);
      ImageLoader.with(cocosGameOutEntry)
          .load(item.url);
      // The listener captures this item, so a click routes the same bean that set the image.
      cocosGameOutEntry.setOnClickListener(v -> onOutsideEntryClick(item, v));
    }
  }


  @Override
  public void dismiss() {
    // While picture-in-picture is active nothing is dismissed or cancelled.
    if (PipManager.getInstance()
        .isPipActive()) {
      return;
    }
    dismissAllGameDialogs();
    unsubscribeAll(closeGameSubscription);
    // The confirm dialog reference is only cleared when it was showing.
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  private void dismissAllGameDialogs() {
    dismissGameDialog();
    if (gameCoinDialog != null) {
      try {
        gameCoinDialog.dismissAllowingStateLoss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void observeGameCoinStatus() {
    if (gameCoinViewModel == null) {
      return;
    }
    // Starts a status check and account load before observing, so the observer receives the result
    // through the LiveData.
    gameCoinViewModel.checkGameCoinStatus();
    gameCoinViewModel.loadAccountInfo();
    // Each game open stores a fresh observer here, replacing the reference onGameClose will
    // remove.
    gameCoinStatusObserver = status -> onGameCoinStatusChanged(status);
    gameCoinViewModel.getStatusLiveData()
        .observe(getActivity3(), gameCoinStatusObserver);
  }

  /**
   * For the three game activity codes, parses the item's extension JSON into ExtensionInfo and
   * copies item.url in as the game URL; any other code or any exception during parsing yields
   * null.
   */
  private ExtensionInfo parseExtensionInfo(LiveRoomActBean item) {
    try {
      if ((item != null && (item.activityCode() == LiveRoomJumpType.ROOM_MEME_GAME
          || item.activityCode() == LiveRoomJumpType.ROOM_GAME_PREFIX)) || item.activityCode() == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
          ) {
        ExtensionInfo config = JsonUtils.fromJsonString(item.extension,
            ExtensionInfo.class);
        config.setGameUrl(item.url);
        return config;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void onOutsideEntryClick(LiveRoomActBean item, View v) {
    LiveRoomJumpType code = item.activityCode();
    // Supported games open directly; every other code is handed to LayerManager.
    if ((GameOpenHelper.isSupportedGame(code))) {
      openGameById(GameOpenHelper.getGameCode(code));
    } else {
      LayerManager.getInstance()
          .onTriggerOperation(code, item);
    }
  }

  private void onGameCoinStatusChanged(GameCoinStatus status) {
    // The current time is stored on every status emission, whatever its code.
    SettingsHandler.getPersistPrefs()
        .edit()
        .putLong("TIME_GAME_GOIN_KEY", System.currentTimeMillis())
        .apply();
    if (status.getCode() == 1) {
      // Only code 1 shows the dialog, and only when none exists or the previous one is detached,
      // so a repeated emission does not stack dialogs.
      if (gameCoinDialog == null || gameCoinDialog.isDetached()) {
        try {
          gameCoinDialog = GameCoinDialog.newInstance(status.getAmount());
          getFragmentManager().beginTransaction()
              .add(gameCoinDialog, "GameCoinDialog")
              .commitAllowingStateLoss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * gameType -1000 marks panels opened from an ExtensionInfo (new bet game or a bottom config);
   * other values come from GameOpenHelper.getGameCode and are tracked below.
   */
  private void openCocosGame(int gameType, ExtensionInfo extensionInfo) {
    if (isRoomTypeSecond() || isActivityFinished()) {
      return;
    }
    // another in-room game is running, refuse to open
    if (isLudoGamePlaying() || isInRoomGameShowing()) {
      ToastUtils.makeText(getActivity3(), R.string.one_game_same_time)
          .show();
      Log.w(Tag, "openRbCatPanel: ludo game playing,can't open rb-cat!");
      return;
    }
    // Types 2, 3, 5, 6 and 7 each log one analytics page; any other type, including -1000, logs
    // nothing.
    switch (gameType) {
      case 2:
        AnalyticsTracker.trackPage("live_room_game_redblue");
        break;
      case 3:
        AnalyticsTracker.trackPage("live_room_game_icefire");
        break;
      case 5:
        AnalyticsTracker.trackPage("live_room_game_guess");
        break;
      case 6:
        AnalyticsTracker.trackPage("live_room_game_teenpatti");
        break;
      case 7:
        AnalyticsTracker.trackPage("cricketgame_begin");
        break;
      default:
    }
    if (getActivity3() != null) {
      getActivity3().getFilesDir();
    }
    // The old panel is closed and its pending close request cancelled first: that request's
    // callbacks use the cocosGameDialog field, which would otherwise point at the new panel.
    dismissGameDialog();
    unsubscribeAll(closeGameSubscription);
    cocosGameDialog = CocosGameDialog.newInstance(gameType);
    cocosGameDialog.setExtensionInfo(extensionInfo);
    cocosGameDialog.setGameListener(new CocosGameDialog.OnCocosGameListener(){

      @Override
      public void onGameOpen() {
        // The spacer appears only in portrait, outside land-screen rooms, and while the layer is
        // active and not in picture-in-picture.
        if (gameBarrierSpace != null && !globalVm.isLandscape() && !(shouldHideGameBarrier()) && !isGameBarrierBlocked()) {
          gameBarrierSpace.setVisibility(View.VISIBLE);
        }
        observeGameCoinStatus();
      }

      @Override
      public void onHeightChanged(int displayHeight, int[] bottomGiftGuide) {
        // -1000 panels never resize the spacer.
        if (gameType == -1000) {
          return;
        }
        if (gameBarrierSpace != null && !globalVm.isLandscape()) {
          if (reactionView != null) {
            reactionView.scrollToLatest();
          }
          ViewGroup.LayoutParams lp = gameBarrierSpace.getLayoutParams();
          // The spacer fills from the second element of bottomGiftGuide to the screen's long side,
          // e.g. long side 2340 and element 1500 give an 840 px spacer.
          lp.height = DisplayUtil.getLongSide() - bottomGiftGuide[1];
          gameBarrierSpace.setLayoutParams(lp);
        }
      }

      @Override
      public void onOpenGift() {
        // The game panel closes before the gift panel opens with its splash.
        cocosGameDialog.dismissAllowingStateLoss();
        showGiftPanel(true);
      }

      @Override
      public void onGameClose() {
        if (gameBarrierSpace != null) {
          gameBarrierSpace.setVisibility(View.GONE);
        }
        if (gameCoinViewModel != null) {
          gameCoinViewModel.getStatusLiveData().removeObserver(gameCoinStatusObserver);
        }
      }

      @Override
      public void outSideClick() {
        // Game id "39" asks the server how to close; without a network connection it closes at
        // once.
        if (extensionInfo != null && TextUtils.equals(extensionInfo.getGameId(), "39")) {
          if (NetworkUtils.isEnabled()) {
            unsubscribeAll(closeGameSubscription);
            closeGameSubscription = ConfigClient.getInstance()
                .closeGameByOutsideTouch(extensionInfo.getGameId(), getStreamId2(),
                    UserManager.getUid()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CloseGame>() {
                  @Override
                  public void onResponseSucceed(CloseGame result) {
                    super.onResponseSucceed(result);
                    // The response can arrive after the layer has lost its context.
                    if (getContext() == null) {
                      return;
                    }
                    // isShow == 1 means a confirm dialog where only the OK button closes the
                    // panel; any other result closes it directly.
                    if (result != null && result.details != null
                        && result.details.isShow == 1) {
                      confirmDialog = new ConfirmDialog(getContext(), false, null,
                          getString2(R.string.game_banker_msg),
                          getString2(R.string.game_close),
                          getString2(R.string.game_cancel));
                      confirmDialog.setOnDialogClickListener(
                          new ConfirmDialog.OnDialogClickListener() {
                            @Override
                            public void onOkClick() {
                              if (cocosGameDialog != null) {
                                cocosGameDialog.dismissAllowingStateLoss();
                              }
                            }
                          });
                      confirmDialog.show();
                    } else {
                      if (cocosGameDialog != null) {
                        cocosGameDialog.dismissAllowingStateLoss();
                      }
                    }
                  }

                  @Override
                  public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                    if (cocosGameDialog != null) {
                      cocosGameDialog.dismissAllowingStateLoss();
                    }
                  }
                });
          } else {
            cocosGameDialog.dismissAllowingStateLoss();
          }
        } else {
          // For other games, when any BooleanCache flag is true, an outside touch passes a
          // OutsidePanelClickEvent to the event bus instead of closing.
          if (BooleanCache.getInstance()
              .hasAnyTrue()) {
            EventBus.getDefault()
                .post(new OutsidePanelClickEvent());
          } else {
            cocosGameDialog.dismissAllowingStateLoss();
          }
        }
      }
    });
    cocosGameDialog.show(getFragmentManager(),
        "cocos_game_common");
  }

  private void showGiftPanel(boolean showSplash) {
    if (liveShowInterface != null) {
      liveShowInterface.showGiftPanel(showSplash);
    }
  }

  @Override
  public void handleEvent(int type, Object... args) {
    // Only type 8 reaches here, since isCareEvent accepts only that type; the showing panel is
    // closed with the same toast as a game conflict.
    if (type == 8) {
      if (cocosGameDialog != null && cocosGameDialog.getDialog() != null && cocosGameDialog.getDialog().isShowing()) {
        dismissGameDialog();
        ToastUtils.makeText(getActivity3(), R.string.one_game_same_time).show();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCloseGamePanelEvent(CloseGamePanelEvent event) {
    // Posted on the main thread; the panel is dismissed only when it is in dialog mode.
    if (cocosGameDialog != null && cocosGameDialog.getShowsDialog()) {
      cocosGameDialog.dismissAllowingStateLoss();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleOpenGame(ReactionGameGuideBizLayer.Marker marker) {
  }

  @Override
  public boolean isCareEvent(int type) {
    return type == 8;
  }

  @Override
  public void onLeaveRoom() {
    super.onLeaveRoom();
    // Resetting the flag lets the next room auto-open a game again.
    gameEntryShown = false;
    hideOutsideGameEntry();
    dismissAllGameDialogs();
    unsubscribeAll(closeGameSubscription);
  }

  @Override
  public void onLiveReady(StreamFeed feed, StreamInfo inteStream) {
    super.onLiveReady(feed, inteStream);
    gameEntryShown = false;
    // layerView comes from onViewReady, which must run before this method; these views are looked
    // up again on every live-ready.
    cocosGameOutEntry = layerView.findViewById(R.id.cocos_game_out_entry);
    gameBarrierSpace = layerView.findViewById(R.id.live_room_portrait_reaction_barrier_for_game);

    reactionView = layerView.findViewById(R.id.reaction_view);
  }

  @Override
  public void onReleaseResource() {
    super.onReleaseResource();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // Also cancels any pending close request, so no response arrives after release.
    unsubscribeAll(closeGameSubscription);
  }

  @Override
  public boolean onTriggerFunction(int code) {
    return MoreFunctionHelper.handleTriggerFunction(this, code);
  }

  @Override
  public boolean onTriggerOperation(LiveRoomJumpType code,
      LiveRoomActBean item) {
    // Returns true once an open path is taken, even when openCocosGame then refuses, and false for
    // a game conflict or an unusable config.
    if (GameOpenHelper.isSupportedGame(code)) {
      if (checkGamePlayingConflict()) {
        return false;
      }
      openGameById(GameOpenHelper.getGameCode(code));
    } else if (code == LiveRoomJumpType.ROOM_NEW_BET_GAME) {
      if (checkGamePlayingConflict()) {
        return false;
      }
      // Parsed straight from the extension instead of through parseExtensionInfo, so item.url is
      // not copied in as the game URL.
      openCocosGame(-1000,
          JsonUtils.fromJsonString(item.extension, ExtensionInfo.class));
    } else {
      ExtensionInfo config = parseExtensionInfo(item);
      if (config != null) {
        // Configs not flagged as from-bottom are rejected with false.
        if (config.getFromBottom()) {
          if (checkGamePlayingConflict()) {
            return false;
          }
          openCocosGame(-1000, config);
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onViewReady(@NonNull View rootView) {
    super.onViewReady(rootView);
    layerView = rootView;
    // Observed with the activity as lifecycle owner, so updates stop when the activity is
    // destroyed.
    operateVM.getRoomListValue()
        .observe(getActivity3(),
            data -> PopupGameBizLayer.this.onLiveRoomListEvent(data));
  }

  private boolean isInRoomGameShowing() {
    return liveShowInterface != null && liveShowInterface.isInRoomGameVisible();
  }

  private boolean isLudoGamePlaying() {
    return liveShowInterface != null && liveShowInterface.isLudoPlaying();
  }

  /**
   * The spacer lifts the portrait reaction list above the game panel; a land-screen room lays out
   * its video band and reactions on its own, so it gets no spacer.
   */
  private boolean shouldHideGameBarrier() {
    return isLandScreen();
  }

  /**
   * The game opens after a delay: by then the layer may be released, or the room may have moved
   * into picture-in-picture, where no reaction list is shown.
   */
  private boolean isGameBarrierBlocked() {
    return isLifecycleInactive() || PipManager.getInstance().isPipActive();
  }

  private void onLiveRoomListEvent(
      GetLiveRoomListEventResponse.LiveRoomListEventData data) {
    // The same event data serves as the list source and as the extension that holds
    // bottomOutsideGameId.
    handleRoomActList(data.bottomList, data);
  }

  private void openGameById(int gameId) {
    // A null ExtensionInfo means outside touches take the BooleanCache path in outSideClick, never
    // the server close request.
    openCocosGame(gameId, null);
  }

  private void hideOutsideGameEntry() {
    if (cocosGameOutEntry != null) {
      cocosGameOutEntry.setVisibility(View.GONE);
    }
  }



}

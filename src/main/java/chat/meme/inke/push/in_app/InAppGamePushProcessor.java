/*
 * Handles in-app game invite pushes. handleInAppGamePush rate-limits incoming JSON to one every 5
 * minutes, using a timestamp kept in preferences. It parses the invite, looks up the game and
 * posts the invite float window to the UI thread. It also starts downloading the game if it is
 * missing and registers itself as a download listener. Tapping enter sets waitingForDownload and
 * either downloads or goes straight to onGameReady. A later downloadSuccess also reaches
 * onGameReady, which checks the game room and opens the game. pendingGameId, waitingForDownload,
 * pushShown and gameInfo tie these steps together.
 */
package chat.meme.inke.push.in_app;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.im.floatwindow.GameInvitedUser;
import chat.meme.inke.im.floatwindow.IOnViewClickListener;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.BaseApplication;

import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;

import logging.KibanaFactory;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.PreferenceStore2;

import app.scheduler.Schedulers;

import toast.ToastUtils;

public class InAppGamePushProcessor implements HomeGameDownloadListener {
  /**
   * enableShowInAppPush gates accepting a push at all. enableOpenInAppPush gates opening the game
   * once it is ready.
   */
  public interface InAppGamePushInterceptor {
    boolean enableShowInAppPush();

    boolean enableOpenInAppPush();
  }

  private final FragmentActivity activity;
  /**
   * Wall-clock ms of the last shown invite. It is 0 until loaded from preferences on the first
   * push.
   */
  long lastPushTime = 0L;
  private InAppGamePushInterceptor interceptor;
  /**
   * Id of the game the current invite refers to. Download callbacks and onGameReady act only for
   * this id.
   */
  private String pendingGameId;
  /**
   * Set when onGameReady first runs for a push, so a second trigger for the same push opens
   * nothing.
   */
  private boolean pushShown;
  /**
   * True only after the user taps enter. Until then a finished download just clears the
   * downloading mark and does not open the game.
   */
  private boolean waitingForDownload;
  private GameInfoBean gameInfo;
  private InAppGamePush inAppGamePush;

  public InAppGamePushProcessor(FragmentActivity activity) {
    this.activity = activity;
  }

  /**
   * Clears the pending state and unregisters the listener before the pushShown check. Opening
   * requires a non-null interceptor that allows it, plus game and invite data.
   */
  private void onGameReady(String gameId) {
    if (TextUtils.equals(pendingGameId, gameId)) {
      waitingForDownload = false;
      pendingGameId = null;
      HomeGameDownloadManager.getInstance().removeDownloadListener(this);
      if (pushShown) {
        return;
      }

      pushShown = true;
      if (interceptor != null
          && interceptor.enableOpenInAppPush()
          && gameInfo != null
          && inAppGamePush != null
          && inAppGamePush.inviteUser != null) {

        // pushShown is already true here, so with no network this push is dropped, not retried.
        if (!NetworkUtils.isEnabled()) {
          return;
        }
        // Captured locally because a later push can reset gameInfo to null before the room check
        // responds.
        final GameInfoBean checkedGame = gameInfo;
        ConfigClient.getInstance()
            .checkGameRoom(checkedGame.gameId, 0L)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new ResponseSubscriber<CheckGameRoomRsp>() {
                  @Override
                  public void onResponseSucceed(CheckGameRoomRsp response) {
                    super.onResponseSucceed(response);
                    if (response != null
                        && (interceptor == null || interceptor.enableOpenInAppPush())) {
                      // Status 0 opens the game if it is installed. Any other status shows the
                      // in-game toast and logs the status.
                      if (response.status == 0) {
                        if (HomeGameDownloadManager.getInstance()
                            .isGameInstalled(checkedGame.version, checkedGame.gameId)) {

                          HomeGameDownloadManager.getInstance().openGame(checkedGame);
                        }
                      } else {
                        ToastUtils.makeText(
                                BaseApplication.getAppContext(), R.string.game_in_the_game, Toast.LENGTH_SHORT)
                            .show();
                        KibanaFactory.createKibana("InAppGamePushProcessor")
                            .rootSubFlow("processGameOpen")
                            .rootFlowMsg("response.status is " + response.status)
                            .send();
                      }
                    }
                  }
                });
      }
    }
  }

  /**
   * pushShown and inAppGamePush are left as they are; handleInAppGamePush sets them right after.
   */
  private void reset() {
    waitingForDownload = false;
    pendingGameId = null;
    gameInfo = null;
  }

  /**
   * Shows nothing while an anchor id is set, while logged out, while business flag 12 is true, or
   * while a float window is already up.
   */
  private void showInAppPush() {
    if (RtmRoomManager.getAnchorId() != 0L) {
      return;
    }
    if (UserManager.getUid() <= 0) {
      return;
    }
    // Only a Boolean true blocks; a missing or non-Boolean value lets the invite through.
    Object bizValue = GlobalBizMgr.getInstance().get(12);
    if (bizValue instanceof Boolean
        && (boolean) bizValue) {
      return;
    }
    if (GameFloatWindowManager.INSTANCE.isFloatWindowShowing()) {
      return;
    }
    if (gameInfo != null && inAppGamePush != null && inAppGamePush.inviteUser != null) {
      // Stored in memory and in preferences, so the 5-minute window counts from when an invite is
      // shown and survives restarts.
      lastPushTime = System.currentTimeMillis();

      PreferenceStore2.getInstance().putLong("last_in_app_game_push", lastPushTime);
      GameFloatWindowManager.INSTANCE.showGameInviteView(
          this.activity,
          gameInfo,
          inAppGamePush.inviteUser,
          new IOnViewClickListener() {
            @Override
            public void onCloseClickListener(boolean isMatchRoom) {
              try {
                GameFloatWindowManager.INSTANCE.dismissInviteView();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onEnterClickListener(
                @Nullable ImGameMessageModel model, long roomId, @Nullable String gameId) {}

            @Override
            public void onEnterClickNewGame(
                @Nullable ImGameMessageModel model, @Nullable GameInvitedUser user) {}

            @Override
            public void onEnterClickNewGame(
                @Nullable GameInfoBean bean, @Nullable GameInvitedUser user) {
              // Acts only while gameInfo exists, since a new push may have cleared it.
              if (gameInfo != null) {
                try {
                  GameFloatWindowManager.INSTANCE.dismissInviteView();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // A second tap during a download only repeats the toast.
                if (waitingForDownload
                    && HomeGameDownloadManager.getInstance()
                        .isDownloading(gameInfo.version, gameInfo.gameId)) {

                  ToastUtils
                      .makeText(activity, R.string.game_download, Toast.LENGTH_SHORT)
                      .show();
                  return;
                }

                // Set before the install check, so the download's success callback will open the
                // game.
                waitingForDownload = true;
                if (!HomeGameDownloadManager.getInstance()
                    .isGameInstalled(gameInfo.version, gameInfo.gameId)) {

                  if (!HomeGameDownloadManager.getInstance()
                      .isDownloading(gameInfo.version, gameInfo.gameId)) {

                    HomeGameDownloadManager.getInstance()
                        .markDownloading(gameInfo.version, gameInfo.gameId);
                    String gameKey =
                        HomeGameDownloadManager.getInstance()
                            .buildGameKey(gameInfo.version, gameInfo.gameId);

                    HomeGameDownloadManager.getInstance()
                        .downloadGameIn(
                            gameKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, false);
                    HomeGameDownloadManager.getInstance().addDownloadListener(InAppGamePushProcessor.this);
                  }
                  ToastUtils
                      .makeText(activity, R.string.game_download, Toast.LENGTH_SHORT)
                      .show();
                } else {
                  // Already installed: goes straight to the room check and open.
                  onGameReady(gameInfo.gameId);
                }
              }
            }
          });
    }
  }

  @Override
  public void downloadFail(String gameId, int version) {
    HomeGameDownloadNotifier.onDownloadFail(this, gameId, version);
  }

  @Override
  public void downloadSuccess(String gameId, int version, boolean openAfterDownload) {
    // Clears the downloading mark only for the pending game. onGameReady repeats the id check
    // itself.
    if (gameInfo != null && TextUtils.equals(pendingGameId, gameId)) {
      HomeGameDownloadManager.getInstance().unmarkDownloading(gameInfo.version, gameId);
    }
    if (waitingForDownload) {
      onGameReady(gameId);
    }
  }

  @Override
  public void downloadSuccess(String gameId, int version, boolean openAfterDownload, String extra) {
    if (gameInfo != null && TextUtils.equals(pendingGameId, gameId)) {
      HomeGameDownloadManager.getInstance().unmarkDownloading(gameInfo.version, gameId);
    }
    if (waitingForDownload) {
      onGameReady(gameId);
    }
  }

  /**
   * Example: with the last invite at 1,000,000 ms and a push at 1,250,000, the gap of 250,000 is
   * within 300,000, so the push is dropped.
   */
  public void handleInAppGamePush(String msgBean) {
    if (lastPushTime == 0L) {
      lastPushTime = PreferenceStore2.getInstance().getLong("last_in_app_game_push", 0L);
    }

    if (System.currentTimeMillis() - lastPushTime <= 300000L) {
      return;
    }

    // Runs after the rate check, so a dropped push keeps the pending game.
    reset();

    NettyMsgBody<InAppGamePush> nettyMsgBody =
        JsonUtils.fromJsonType(
            msgBean, new TypeToken<NettyMsgBody<InAppGamePush>>() {}.getType());
    if (nettyMsgBody == null) {
      return;
    }

    inAppGamePush = nettyMsgBody.getData();
    if (inAppGamePush == null) {
      return;
    }

    // 过滤条件
    if (interceptor != null && !interceptor.enableShowInAppPush()) {
      return;
    }

    // A failed lookup leaves gameInfo null, since reset cleared it, and the push ends quietly.
    try {
      gameInfo =
          HomeGameDownloadManager.getInstance()
              .findGameById(inAppGamePush.gameId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (gameInfo != null) {

      // A new invite may open once more, and download events are now matched to this game.
      pushShown = false;
      pendingGameId = gameInfo.gameId;

      // The invite is posted to the UI thread while the download below starts on the current
      // thread.
      if (activity != null) {
        activity.runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                showInAppPush();
              }
            });
      }

      // The listener is added even when a download is already running, so that download's
      // completion still reaches this processor.
      if (!HomeGameDownloadManager.getInstance()
          .isGameInstalled(gameInfo.version, gameInfo.gameId)) {

        if (!HomeGameDownloadManager.getInstance()
            .isDownloading(gameInfo.version, gameInfo.gameId)) {

          HomeGameDownloadManager.getInstance()
              .markDownloading(gameInfo.version, gameInfo.gameId);
          String gameKey =
              HomeGameDownloadManager.getInstance()
                  .buildGameKey(gameInfo.version, gameInfo.gameId);

          HomeGameDownloadManager.getInstance()
              .downloadGameIn(
                  gameKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, false);
        }
        HomeGameDownloadManager.getInstance().addDownloadListener(this);
      }
    }
  }

  public void setInterceptor(InAppGamePushInterceptor interceptor) {
    this.interceptor = interceptor;
  }

  /**
   * Detaches from the shared download manager. Otherwise the processor stays registered until
   * onGameReady runs for its pending game.
   */
  public void unregisterDownloadListener() {
    HomeGameDownloadManager.getInstance().removeDownloadListener(this);
  }

  @Override
  public void startDownload(String gameId, int version) {
    HomeGameDownloadNotifier.onDownloadStart(this, gameId, version);
  }

  @Override
  public void updateDownload(String gameId, int version, int progress) {
    HomeGameDownloadNotifier.onDownloadProgress(this, gameId, version, progress);
  }
}

/*
 * Runs the karaoke side of a party room. It fetches the current song and singer from the server
 * and sends join, top, pause, resume and stop requests. It also relays playback progress over the
 * socket and the RTC data stream. Socket pushes and RTC stream messages are parsed on the thread
 * that receives them, then handed to a background executor before they reach the view.
 * currentKaraokeInfo is the shared state: server responses and start-sing pushes write it, and
 * incoming stream feedback is compared against it to trigger a throttled refetch. Most requests
 * keep their Subscription in a field, so a repeat call cancels the previous one, and onDestroy
 * cancels them all and unregisters every listener.
 */
package chat.meme.inke.party.karaoke;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.downloader.BaseResult;
import app.downloader.DownloadTask;
import app.downloader2.HttpCallBack;
import app.download4.DelegatingCallback;
import app.download4.DownloadTaskManager;
import app.lyrics.LrcLine;
import app.lyrics.LrcParser;
import app.lyrics.LyricsInfo;
import app.model.BoolHolderG;
import event.TopSongEvent;
import app.netty.dispatch.NettyMessageDispatcher;
import app.rtc.RtcManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.BizCode;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.netty.receiver.NettyReceiver;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.karaoke.db.KaraokeDbPresenter;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.party.karaoke.media.model.JoinReq;
import chat.meme.inke.party.karaoke.model.KaraokeInfo;
import chat.meme.inke.party.karaoke.model.PlayPosition;
import chat.meme.inke.party.karaoke.model.PlayPositionFeedback;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import karaoke.download.MusicResourceDownload;

import songreport.SongReporter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class KaraokePresenter extends BaseLifecyclePresenter
    implements KaraokeContract.IPresenter, NettyReceiver<Object>, NettyStatusListener {
  private static final String TAG = "KaraokePresenter";

  private final KaraokeContract.IView view;
  /**
   * Last known karaoke state. It is set on the main thread by getCurrentInfo responses, even when
   * the response is null. It is also set on the background executor by start-sing pushes, and
   * refetchOnJoinChange reads it to spot a new joinId.
   */
  private KaraokeInfo currentKaraokeInfo;
  private final KaraokeDbPresenter dbPresenter;

  /**
   * Each subscription field holds the latest request of its kind, so reissuing that request
   * unsubscribes the earlier one first, and onDestroy cancels whatever is still running.
   */
  private Subscription currentInfoSubscription;
  private Subscription joinSubscription;
  private Subscription stopSingSubscription;
  private Subscription topSongSubscription;
  private Subscription lrcSubscription;
  private Subscription pauseSubscription;

  /**
   * Kept so onDestroy can unregister it. It stays null when data stream sync is off or no RTC
   * engine existed when the presenter was built.
   */
  private IRtc.RtcEngineListener rtcEngineListener;
  /**
   * SystemClock.elapsedRealtime of the last refetch triggered by stream feedback. It starts at 0,
   * so the first mismatch refetches right away.
   */
  private long lastRefetchTime;

  public KaraokePresenter(KaraokeContract.IView view) {
    super(view.getLifecycle());
    this.view = view;
    dbPresenter = new KaraokeDbPresenter();

    // Registered here and removed in onDestroy. The -1 key is the same one joinSing checks with
    // isJoined and reportProgress uses for sendBizMessage.
    NettySocketManager.getInstance().addStatusListener(this);
    NettyMessageDispatcher.getInstance().addReceiver(-1, "ktv_push_process", this);
    NettyMessageDispatcher.getInstance().addReceiver(-1, "ktv_start_sing", this);
    NettyMessageDispatcher.getInstance().addReceiver(-1, "ktv_pause_sing", this);
    NettyMessageDispatcher.getInstance().addReceiver(-1, "ktv_continue_sing", this);

    // The listener is attached only if an engine exists at construction time; an engine created
    // later gets no listener from this presenter.
    if (isDataStreamSyncEnabled()) {
      IRtc rtc = RtcManager.getInstance().getCurrentEngine();
      if (rtc != null) {
        rtcEngineListener = new IRtc.RtcEngineListener() {

          // Runs on the background executor. The join-change check comes first and has no destroy
          // guard of its own, since getCurrentInfo's callback checks isDestroy before touching the
          // view.
          private void handleLrcCheck(PlayPositionFeedback data) {
            refetchOnJoinChange(data);

            if (isDestroy()) {
              return;
            }
            view.onLrcFeedback(data.getLrcPlayPosition());
          }

          @Override
          public void onStreamMessage(int uid, long streamId, byte[] data) {
            try {
              // Payloads are decoded as UTF-8 JSON. Anything that fails to parse or whose type is
              // not lrc_check is dropped, and exceptions are logged so they never escape the RTC
              // callback.
              String msg = new String(data, StandardCharsets.UTF_8);
              PlayPositionFeedback feedbackData =
                  JsonUtils.fromJsonString(msg, PlayPositionFeedback.class);
              if (feedbackData != null && TextUtils.equals("lrc_check", feedbackData.type)) {
                runInBackground(() -> handleLrcCheck(feedbackData));
              }
            } catch (Exception e) {
              Log.e(TAG, "onStreamMessage: ", e);
            }
          }
        };
        rtc.registerEngineListener(rtcEngineListener);
      }
    }
  }

  public static boolean isLegacyKtvEnabled() {
    return false;
  }

  /**
   * Constant switch. While it returns false, every ktv_push_process push is dropped in
   * onReceiveNettyText before parsing.
   */
  public static boolean isPushProcessEnabled() {
    return false;
  }

  public static boolean isDataStreamSyncEnabled() {
    return true;
  }

  /**
   * View callbacks reached through this run on the app's task executor, not on the main thread;
   * subclasses may override where work runs.
   */
  protected void runInBackground(Runnable runnable) {
    StreamingApplication.getInstance2().getAppExecutors().taskExecutor().execute(runnable);
  }

  @Override
  public LocalRecord getLocalInfo(long songId) {
    long uid = UserManager.getUid();
    return dbPresenter.findRecordByUid(songId, uid);
  }

  @Override
  public void getCurrentInfo() {
    unsubscribeQuietly(currentInfoSubscription);
    currentInfoSubscription = ConfigClient.getInstance()
        .getKaraokeCurrentInfo(RtmRoomManager.getStreamId(), RtmRoomManager.getAnchorId())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<KaraokeInfo>("ktv/curInfo") {
          @Override
          public void onResponseSucceed(KaraokeInfo karaokeInfo) {
            super.onResponseSucceed(karaokeInfo);
            if (isDestroy()) {
              return;
            }
            boolean needRefresh;
            if (currentKaraokeInfo == null || karaokeInfo == null ) {
              // 本地或返回，任何一个为空，都需要刷新
              needRefresh = true;
            } else {
              // Any differing id forces a refresh. For example, a stored joinId of 5 against a
              // returned joinId of 6 refreshes even if musicId and uid match.
              needRefresh = currentKaraokeInfo.getJoinId() != karaokeInfo.getJoinId()
                  || currentKaraokeInfo.getMusicId() != karaokeInfo.getMusicId()
                  || currentKaraokeInfo.getUid() != karaokeInfo.getUid();
              // Unchanged state still refreshes unless the current singer is this user
              if (!needRefresh) {
                needRefresh = karaokeInfo.getUid() != UserManager.getUid();
              }
            }
            // The stored state is replaced even when no refresh follows, so the next comparison
            // uses the newest response.
            KaraokeInfo lastKaraokeInfo = currentKaraokeInfo;
            currentKaraokeInfo = karaokeInfo;
            if (!needRefresh) {
              // 以上数据都没有改变，不需要做后续的刷新状态等操作
              Log.w(TAG, "Don't need refresh karaoke state.");
              KibanaLogBuilder builder = KibanaLogBuilder.create("karaoke")
                  .addDetailInfo("sub-flow", "getCurrentInfo")
                  .addDetailInfo("flow-msg", "Don't need refresh karaoke state.");
              if (lastKaraokeInfo != null) {
                builder.addDetailInfo("last-response", lastKaraokeInfo.toString());
              }
              // karaokeInfo cannot be null here, because a null response always sets needRefresh.
              builder.addDetailInfo("cur-response", karaokeInfo.toString()).send();
              return;
            }
            // This can pass null to the view when the server reports no current karaoke.
            view.onBusinessSuccess(karaokeInfo);
          }

          @Override
          public void onResponseFailed(int code, String msg) {
            super.onResponseFailed(code, msg);
            if (isDestroy()) {
              return;
            }
            view.onBusinessFailed(msg);
          }
        });
  }

  @Override
  public void pauseSing(long joinId) {
    unsubscribeQuietly(pauseSubscription);

    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
    if (rtc != null) {
      // The mixing position is read once and used both in the log and in the request. Without an
      // engine, no request is sent at all.
      int currentPosition = rtc.getAudioMixingCurrentPosition();
      KibanaLogBuilder.create("karaoke")
          .addDetailInfo("sub-flow", "pauseSing")
          .addDetailInfo("current-position", currentPosition)
          .send();

      pauseSubscription = ConfigClient.getInstance()
          .pauseSing(RtmRoomManager.getStreamId(), joinId, currentPosition, 2)
          .subscribeOn(rx.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ResponseSubscriber<>("ktv/pause"));
    }
  }

  @Override
  public void resumeSing(long joinId) {
    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
    if (rtc != null) {
      int currentPosition = rtc.getAudioMixingCurrentPosition();
      KibanaLogBuilder.create("karaoke")
          .addDetailInfo("sub-flow", "resumeSing")
          .addDetailInfo("current-position", currentPosition)
          .send();

      // The result is not stored in a field, so repeat calls and onDestroy do not cancel an
      // in-flight resume.
      ConfigClient.getInstance()
          .resumeSing(RtmRoomManager.getStreamId(), joinId, currentPosition, 2)
          .subscribeOn(rx.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ResponseSubscriber<>("ktv/play"));
    }
  }

  @Override
  public void stopSing(int status, long joinId, long musicId) {
    unsubscribeQuietly(stopSingSubscription);
    KibanaLogBuilder.create("karaoke")
        .addDetailInfo("sub-flow", "stopSing")
        .send();
    stopSingSubscription =
        ConfigClient.getInstance()
            .singOver(RtmRoomManager.getStreamId(), joinId, status, musicId)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseSubscriber<>("ktv/singOver"));
  }

  @Override
  public void reportProgress(long position, long total, boolean report2Server) {
    // The socket path and the data stream path are independent. The socket message goes only when
    // report2Server is true, while the stream message goes whenever sync is enabled and an engine
    // exists.
    if (report2Server) {
      NettyMsgBody<PlayPosition> body = new NettyMsgBody<>();
      body.setData(new PlayPosition(position, total));
      body.setAction("ktv_push_process");
      NettySocketManager.getInstance()
          .sendBizMessage(-1, JsonUtils.toJson(body));
    }

    if (isDataStreamSyncEnabled()) {
      // The wall-clock timestamp travels with the position so receivers can relate it to their own
      // clocks.
      PlayPositionFeedback data =
          new PlayPositionFeedback(position, total, System.currentTimeMillis());
      IRtc rtc = RtcManager.getInstance().getCurrentEngine();
      if (rtc != null) {
        rtc.sendStringByDataStream(JsonUtils.toJson(data));
      }
    }
  }

  @Override
  public void topSong(long joinId, long musicId, String singer, String title) {
    unsubscribeQuietly(topSongSubscription);
    KibanaLogBuilder.create("karaoke")
        .addDetailInfo("sub-flow", "topSong")
        .addDetailInfo("join-id", joinId)
        .send();
    topSongSubscription =
        ConfigClient.getInstance()
            .topSong(RtmRoomManager.getStreamId(), joinId)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new ResponseSubscriber<BizCode>("ktv/topSong") {
                  @Override
                  public void onResponseSucceed(BizCode result) {
                    super.onResponseSucceed(result);
                    // A null result does nothing. Code 0 shows the success toast, reports type 1
                    // with the given singer and title, and posts TopSongEvent; any other code
                    // shows only the failure toast.
                    if (result != null && !isDestroy()) {
                      int msg;
                      if (result.code == 0) {
                        msg = R.string.ktv_top_toast;
                        ToastUtils.makeText(StreamingApplication.getInstance2(), msg).show();
                        SongReporter.reporter.report(1, singer, title, view.getCastUserInfo());
                        EventBus.getDefault().post(new TopSongEvent());
                      } else {
                        msg = R.string.ktv_failed_top;
                        ToastUtils.makeText(StreamingApplication.getInstance2(), msg).show();
                      }
                    }
                  }

                  @Override
                  public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                    if (isDestroy()) {
                      return;
                    }
                    ToastUtils.makeText(
                        StreamingApplication.getInstance2(), R.string.ktv_failed_top)
                        .show();
                  }
                });
  }

  @Override
  public void joinSing(long songId, boolean isCast) {
    // Without a joined socket the request is never sent; the user gets a toast and a failure log
    // instead.
    if (!NettySocketManager.getInstance().isJoined(-1)) {
      ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.ktv_library_join_failed)
          .show();
      KibanaLogBuilder.create("karaoke")
          .addDetailInfo("sub-flow", "joinSing")
          .addDetailInfo("flow-result", "failed")
          .send();
      return;
    }
    KibanaLogBuilder.create("karaoke")
        .addDetailInfo("sub-flow", "joinSing")
        .addDetailInfo("music-id", songId)
        .send();
    unsubscribeQuietly(joinSubscription);
    joinSubscription =
        ConfigClient.getInstance()
            .joinKtv(
                new JoinReq(RtmRoomManager.getStreamId(), RtmRoomManager.getAnchorId(), songId))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new ResponseSubscriber<BizCode>("ktv/join") {
                  @Override
                  public void onResponseSucceed(BizCode result) {
                    super.onResponseSucceed(result);
                    if (isDestroy()) {
                      return;
                    }
                    if (result != null) {
                      int msg;
                      // Code 0 posts BoolHolderG(true) and reports type 2 for a cast and 3
                      // otherwise, using the locally stored singer and title. Code 3 maps to the
                      // not-available toast, and every other code maps to the generic failure
                      // toast.
                      switch (result.code) {
                        case 0:
                          EventBus.getDefault().post(new BoolHolderG(true));
                          msg = R.string.ktv_library_join_success;
                          if (dbPresenter != null) {
                            LocalRecord record = dbPresenter.findRecord(songId);
                            SongReporter.reporter.report(
                                isCast ? 2 : 3, record.getSinger(), record.getTitle(), view.getCastUserInfo());
                          }
                          break;

                        case 3:
                          msg = R.string.ktv_library_notavailable;
                          break;

                        default:
                          msg = R.string.ktv_failed_join;
                          break;
                      }
                      ToastUtils.makeText(StreamingApplication.getInstance2(), msg).show();
                    }
                  }

                  @Override
                  public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                    if (isDestroy()) {
                      return;
                    }
                    ToastUtils.makeText(
                        StreamingApplication.getInstance2(), R.string.ktv_failed_join)
                        .show();
                  }
                });
  }

  @Override
  public void onDestroy() {
    // The RTC engine is looked up again from RtmManager rather than held, and the listener is
    // removed from whichever engine is current now.
    super.onDestroy();
    NettySocketManager.getInstance().removeStatusListener(this);
    NettyMessageDispatcher.getInstance().removeReceiver(this);
    unsubscribeQuietly(currentInfoSubscription);
    unsubscribeQuietly(joinSubscription);
    unsubscribeQuietly(stopSingSubscription);
    unsubscribeQuietly(topSongSubscription);
    unsubscribeQuietly(lrcSubscription);
    unsubscribeQuietly(pauseSubscription);
    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
    if (rtc != null) {
      rtc.unRegisterEngineListener(rtcEngineListener);
    }
  }

  /**
   * Tolerates null and already-finished subscriptions, so callers can cancel before any request
   * has been made.
   */
  private void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  @Override
  public void onReceiveNettyText(String text, String action, int level, long timestamp) {
    if (action == null) {
      return;
    }
    switch (action) {
      case "ktv_start_sing":
        NettyMsgBody<KaraokeInfo> msg =
            JsonUtils.fromJsonType(text, new TypeToken<NettyMsgBody<KaraokeInfo>>() {}.getType());
        if (msg != null && msg.getData() != null) {
          if (isDestroy()) {
            return;
          }
          runInBackground(() -> handleSingStart(msg));
        }
        break;

      case "ktv_continue_sing":
        runInBackground(this::handleResume);
        break;

      case "ktv_pause_sing":
        runInBackground(this::handlePause);
        break;

      case "ktv_push_process":
        if (!isPushProcessEnabled()) {
          return;
        }
        NettyMsgBody<PlayPositionFeedback> playProcess =
            JsonUtils.fromJsonType(
                text, new TypeToken<NettyMsgBody<PlayPositionFeedback>>() {}.getType());
        if (playProcess != null && playProcess.getData() != null) {
          if (isDestroy()) {
            return;
          }
          runInBackground(() -> handleProcessPush(playProcess));
        }
        break;

      default:
        break;
    }
  }

  /**
   * Unlike getCurrentInfo, this overwrites the stored state and notifies the view with no change
   * comparison.
   */
  private void handleSingStart(NettyMsgBody<KaraokeInfo> data) {
    if (isDestroy()) {
      return;
    }
    currentKaraokeInfo = data.getData();
    view.onKaraokeStateChanged(data.getData());
  }

  private void handleResume() {
    if (isDestroy()) {
      return;
    }
    view.onKaraokeResume();
  }

  private void handlePause() {
    if (isDestroy()) {
      return;
    }
    view.onKaraokePause();
  }

  private void handleProcessPush(NettyMsgBody<PlayPositionFeedback> data) {
    if (isDestroy()) {
      return;
    }
    view.onLrcFeedback(data.getData().getLrcPlayPosition());
  }

  @Override
  public void onSocketConnectionStatus(int status) {
    KibanaLogBuilder.create("karaoke")
        .addRootInfo("sub-flow", "reFetchInfo")
        .addDetailInfo("sub-flow", "onSocketConnectionStatus")
        .send();
    getCurrentInfo();
  }

  private void loadLrcFile(String localPath) {
    // Parsing runs on the io scheduler and results arrive on the main thread. On error the failure
    // is only logged, and the view is not told.
    unsubscribeQuietly(lrcSubscription);
    lrcSubscription = Observable.<ArrayList<LrcLine>>create(emitter -> parseLrc(localPath, emitter))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new rx.Subscriber<ArrayList<LrcLine>>() {
              @Override
              public void onNext(ArrayList<LrcLine> result) {
                if (isDestroy()) {
                  return;
                }
                view.onLrcReady(result);
              }

              @Override
              public void onError(Throwable throwable) {
                KibanaLogBuilder.create("karaoke")
                        .addDetailInfo("sub-flow", "parseLrcData")
                        .addExceptionInfo(throwable)
                        .addDetailInfo("lrc-path", localPath)
                        .send();
              }

              @Override
              public void onCompleted() {}
            });
  }

  /**
   * When the parser returns null, a null list is emitted, so onLrcReady can receive null.
   */
  private static void parseLrc(String localPath, rx.Subscriber<? super ArrayList<LrcLine>> emitter) {
    LyricsInfo lyricsInfo = LrcParser.parseFile(localPath);
    if (lyricsInfo != null) {
      emitter.onNext(lyricsInfo.getLines());
    } else {
      emitter.onNext(null);
    }
  }

  @Override
  public String checkAndDownloadLrc(String musicId, String lrcUrl) {
    final String localPath = MusicResourceDownload.buildLocalPath(musicId, lrcUrl);
    boolean exist = FileHelper.fileExists(localPath);
    if (!exist) {
      KibanaLogBuilder.create("karaoke")
              .addDetailInfo("sub-flow", "checkAndDownloadLrc")
              .addDetailInfo("flow-msg", "Lrc file not exist. [" + musicId + "][" + lrcUrl + "]")
              .send();
      final String tmpPath = localPath + ".tmp";
      HttpCallBack<File> callback = new HttpCallBack<File>() {
        @Override
        public void onSuccess2(BaseResult<File> result) {
          onLrcDownloaded(result, localPath);
        }

        @Override
        public void onFailure(HttpException exception, String message) {
          onLrcDownloadFailed(exception);
        }
      };
      DownloadTask task = DownloadTaskManager.getInstance().download(
              MusicResourceDownload.EXECUTOR, DownloadTaskManager.getInstance().generateTaskId(),
              lrcUrl, tmpPath, callback);
      if (task == null) {
        // A download for this url is already running; chain onto its callback
        task = DownloadTaskManager.getInstance().findTaskByTarget(lrcUrl);
        // No matching running task means nothing will load the lyrics for this call.
        if (task == null) {
          return null;
        }
        HttpCallBack<File> existingCallback = (HttpCallBack<File>) task.getCallback();
        // The running task's callback is replaced with one built from the existing one, whose
        // success and failure are routed into this presenter's handlers.
        task.setCallback(new DelegatingCallback<File>(existingCallback) {
          @Override
          public void onSuccess2(BaseResult<File> result) {
            onLrcDownloaded(result, localPath);
          }

          @Override
          public void onFailure(HttpException exception, String message) {
            onLrcDownloadFailed(exception);
          }
        });
      }
    } else {
      loadLrcFile(localPath);
    }
    return !exist ? null : localPath;
  }

  private void onLrcDownloaded(BaseResult<File> result, String localPath) {
    // If the result has no file or the rename fails, nothing is logged and the view is not told.
    // The rename happens before the destroy check, so the file is kept for the next visit.
    if (result.value != null && result.value.renameTo(new File(localPath))) {
      if (isDestroy()) {
        return;
      }
      KibanaLogBuilder.create("karaoke")
              .addDetailInfo("sub-flow", "download-lrc")
              .addDetailInfo("lrc-path", localPath)
              .addDetailInfo("flow-result", "success")
              .send();
      loadLrcFile(localPath);
    }
  }

  private void onLrcDownloadFailed(HttpException exception) {
    // The failure is logged even after destroy; the view is notified only while the presenter is
    // alive.
    KibanaLogBuilder.create("karaoke")
            .addDetailInfo("sub-flow", "download-lrc")
            .addDetailInfo("flow-result", "failed")
            .addExceptionInfo(exception)
            .send();

    if (isDestroy()) {
      return;
    }
    view.onLrcLoadFailed();
  }

  protected void refetchOnJoinChange(PlayPositionFeedback feedbackData) {
    // Throttles refetches to one per 10 s. For example, with the last refetch at 45000 ms and now
    // at 50000 ms, the gap of 5000 ms is under 10000, so the call returns. A joinId of 0 or less,
    // no known state, or a matching joinId also skip the refetch.
    if (SystemClock.elapsedRealtime() - lastRefetchTime < 10000) {
      return;
    }
    if (feedbackData.getJoinId() <= 0) {
      return;
    }
    if (currentKaraokeInfo == null) {
      return;
    }
    if (currentKaraokeInfo.getJoinId() == feedbackData.getJoinId()) {
      return;
    }
    // The timestamp is set only once a refetch is sure to happen, so ignored messages do not
    // extend the throttle window.
    lastRefetchTime = SystemClock.elapsedRealtime();
    KibanaLogBuilder.create("karaoke")
        .addRootInfo("sub-flow", "reFetchInfo")
        .addDetailInfo("sub-flow", "onStreamMessage")
        .addDetailInfo("join-id", feedbackData.getJoinId())
        .addDetailInfo("cur-time", feedbackData.getCurTime())
        .addDetailInfo("lrc-position", feedbackData.getLrcPlayPosition())
        .send();
    getCurrentInfo();
  }
}

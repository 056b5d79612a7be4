/*
 * Reports a live room's stream actions (watch, pause, resume, finish, leave) to the server through
 * StreamActionHandler, driven by activity lifecycle callbacks, EventBus events and layer events.
 * For a broadcaster, stopping the activity schedules a pause report five seconds later, and
 * starting it again cancels that pending pause and reports resume. For a viewer, watch is reported
 * once per room when a matching StreamIdEvent arrives, and leave is reported when the room is
 * left. From onLiveReady until leaving or release, the layer also listens to Netty connection
 * status, counting reconnect attempts and posting NettyRetryLimitEvent once a remotely configured
 * limit is passed.
 */
package chat.meme.inke.live.heartbeat;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.msg.DownLinkBase;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import app.netty.dispatch.NettyStatusListeners;

import app.util2.EventBusUtil;

import java.util.concurrent.atomic.AtomicInteger;

import app.room.layer.LayerManager;

import model.NettyRetryLimitEvent;
import app.model.StreamActionEvent;
import model.StreamIdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 直播间心跳业务层
public class HeartbeatBizLayer extends BaseBizLayer implements NettyStatusListener {
    // 重试次数
    private AtomicInteger retryCount = new AtomicInteger();
    // 暂停runnable
    private Runnable pauseRunnable;
    // watch有效状态上报
    private boolean watchReported;
    // 开始时间
    private long startTime;
    // 最后时间
    private long lastTime;
    // 互动区域
    private View reactionWrap;
    /**
     * Created with the constructing thread's Looper, so the delayed pause report runs on that
     * thread; onLeaveRoom, removeObservers2 and onReleaseResource clear every callback queued on
     * it.
     */
    private final Handler handler;

    private String resumeTag;

    public HeartbeatBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        // Stays registered until onReleaseResource unregisters it; both the StreamIdEvent and the
        // StreamActionEvent handlers depend on this.
        EventBus.getDefault().register(this);
        handler = new Handler();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (isCastActivity()) {
            cancelPendingPause();
            reportResume();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Room types second, fifth and sixth never schedule a pause, and neither does a
        // broadcaster whose mic is enabled; viewers are excluded by isCastActivity.
        boolean should = !isRoomTypeSecond() && !isRoomTypeFifth() && !isRoomTypeSixth();
        if (!isCastActivity() || !should || casterVm.isMicEnabled()) return;
        // Any earlier pending pause is cancelled first, so only the latest stop can fire;
        // pauseRunnable keeps the reference that cancelPendingPause needs later.
        cancelPendingPause();
        // 五秒后上报暂停
        Runnable runnable = pauseRunnable = new Runnable() {
            @Override
            public void run() {
                reportPause();
            }
        };
        // With the 5000 ms delay, a stop followed by a start within five seconds sends no pause at
        // all, only the resume from onActivityStart.
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingPause();
    }

    @Subscribe
    public void onEvent(StreamIdEvent event) {
        // Only the first StreamIdEvent for the current stream reports watch; watchReported stays
        // true until onLeaveRoom resets it, so repeated events are ignored.
        if (event.streamId != getStreamId2() || watchReported) return;
        // Broadcasters never report watch.
        if (isCastActivity()) return;
        watchReported = true;
        reportWatch();
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // 重置状态
        watchReported = false;
        // Pending pause reports and other queued callbacks are dropped first, so no pause fires
        // for a room that has already been left.
        handler.removeCallbacksAndMessages(null);
        NettySocketManager.getInstance().removeStatusListener(this);
        // Only a viewer with a real stream id (not -1) who is not entering picture-in-picture
        // reports leave.
        if (!isCastActivity() && !communication.isUserEnterPipMode() && getStreamId2() != -1) {
            StreamActionHandler.postAction(WatchStreamAction.ACTION_LEAVE, getStreamId2(), getActivity3().getApplicationContext());
        }
        onLiveStopped();
        // Broadcasters report finish instead; reportFinish itself does nothing when the stream is
        // invalid.
        if (isCastActivity()) {
            reportFinish();
            resumeTag = "";
        }
        // Clears the reconnect count so the next room starts counting from zero.
        retryCount.set(0);
    }

    @Override
    public void onSocketStatus(int status, DownLinkBase downLinkBase) {
        NettyStatusListeners.notifyDownLink(this, status, downLinkBase);
    }

    @Override
    public void onSocketException(Throwable e) {
        NettyStatusListeners.notifyError(this, e);
    }

    @Override
    public void onSocketConnectionStatus(int status) {
        // Status 1 is taken as connected and any other status counts as one attempt. Example:
        // three non-1 statuses give retryCount 3; a later status 1 with retryTimes 2.0 posts
        // NettyRetryLimitEvent, with 5.0 it does not. Nothing is posted while the network is off
        // or when the config value is not a Double. A connect does not reset the count; only
        // onLeaveRoom and onLiveReady do.
        if (status == 1 && retryCount.get() > 1) {
            if (!NetworkUtils.isEnabled()) return;
            Object value = ControlConfigManager.getInstance().getPayloadValue("ClientPing", "retryTimes");
            if (value instanceof Double) {
                if (retryCount.get() > (double) value) {
                    EventBus.getDefault().post(new NettyRetryLimitEvent());
                }
            }
        } else {
            retryCount.incrementAndGet();
        }
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        NettySocketManager.getInstance().removeStatusListener(this);
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register call in the constructor.
        EventBusUtil.unregister(this);
        onLiveStopped();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        // Results arriving after the activity has begun finishing are ignored, so they cannot
        // drive an exit on a closing screen.
        if (isActivityFinished()) return;
        switch (event.action) {
            case ACTION_PAUSE:
                onLiveStopped();
                break;
            case ACTION_RESUME:
                if (event.code == 100018) {
                    // 恢复失败, 退出直播
                    handleCdnError("resume-error");
                    LayerManager.getInstance().dispatchEvent(6);
                } else {
                    onLiveResumed();
                }
                break;
        }
    }

    /**
     * 当前stream是否失效
     */
    private boolean isStreamInvalid() {
        // Invalid means no caster view model, no start-cast response, or a stream id of zero or
        // below; every report except reportWatch checks this first.
        return casterVm == null || casterVm.getStartCastResponse() == null || getStreamId2() <= 0;
    }

    /**
     * 处理CDN网络异常下, HeartBeat相关的事情
     */
    private boolean handleCdnError(String tag) {
        // Dispatches layer event 4 with the tag and asks communication to exit the live. Only when
        // a start-cast response exists does it report finish, dispatch event 5 with the stream id
        // and hide the reaction area. Returns true when it stopped early and false after the full
        // path.
        LayerManager.getInstance().dispatchEvent(4, tag, 0L);
        if (communication != null) {
            communication.exitLive();
        }
        if (casterVm == null || casterVm.getStartCastResponse() == null) return true;
        reportFinish();
        // 主动finish时, 将id透传
        LayerManager.getInstance().dispatchEvent(5, "cdn_error", getStreamId2());
        if (reactionWrap != null) reactionWrap.setVisibility(View.GONE);
        return false;
    }

    private void reportPause() {
        if (isStreamInvalid()) return;
        // Pause and resume are sent only once the broadcast has started; finish has no such check.
        if (!casterVm.isStarted()) return;
        StreamActionHandler.postAction(WatchStreamAction.ACTION_PAUSE, getStreamId2(), getActivity3().getApplicationContext());
    }

    private void reportResume() {
        if (isStreamInvalid()) return;
        if (!casterVm.isStarted()) return;
        StreamActionHandler.postAction(WatchStreamAction.ACTION_RESUME, getStreamId2(), getActivity3().getApplicationContext());
    }

    private void reportFinish() {
        if (isStreamInvalid()) return;
        StreamActionHandler.postAction(WatchStreamAction.ACTION_FINISH, getStreamId2(), getActivity3().getApplicationContext());
    }

    private void reportWatch() {
        // Skipped when the room was reopened from picture-in-picture; the id comes from streamInfo
        // rather than getStreamId2.
        if (communication.isFromPipMode()) return;
        StreamActionHandler.postAction(WatchStreamAction.ACTION_WATCH, streamInfo.getStreamId(), getActivity3().getApplicationContext());
    }

    private void cancelPendingPause() {
        // Only the most recently scheduled pause runnable can still be queued, because each new
        // one is scheduled after the previous is removed.
        if (pauseRunnable != null && handler != null) handler.removeCallbacks(pauseRunnable);
    }

    @Override
    public void onViewReady(@NonNull View v) {
        super.onViewReady(v);
        reactionWrap = v.findViewById(R.id.reaction_wrap);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        retryCount.set(0);
        if (isCastActivity()) {
            onLiveResumed();
            onLiveStarted();
        }
        // Added on each live start and removed in onLeaveRoom and onReleaseResource.
        NettySocketManager.getInstance().addStatusListener(this);
    }

    @Override
    public boolean isCareEvent(int event) {
        // Limits handleEvent to layer events 1, 2 and 3.
        return event == 2 || event == 1 || event == 3;
    }

    @Override
    public void handleEvent(int event, @Nullable Object... params) {
        switch (event) {
            case 3:
                // Event 3 stamps startTime and lastTime with the same current time.
                lastTime = startTime = System.currentTimeMillis();
                break;
            case 2:
                onLiveStopped();
                break;
            case 1:
                onLiveResumed();
                break;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    private void onLiveStopped() {

    }

    private void onLiveResumed() {

    }

    private void onLiveStarted() {

    }
}

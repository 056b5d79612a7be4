/*
 * Base for an active peer-to-peer call screen. It holds the call's identifiers, which the host
 * sets through the setters, sends chat messages to the call's RTM group, and runs an elapsed-time
 * counter. The host must call initTimer before startTimer, because startTimer schedules only on an
 * existing Timer. The task runs every 500 ms, starting from setStartTime's value, and calls
 * onTimeTextChanged and onTimeTick once per new second. onDestroy cancels the timer, releases the
 * text RTM manager unless isUserEnterPipMode is true, and clears the image memory cache.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import idgen.IdGenerator;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;

import com.quavatro.meelivevideo.p2pchat.engine.P2PEngine;

import app.imageloader.ImageLoaderManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BaseP2PChatFragment extends BaseP2PFragment implements P2PEngine.OnUserOfflineListener {
    protected String uid;
    protected String channelName;
    protected String peerId;
    protected int callType;
    protected long chatRoomId;
    protected String extra;
    protected boolean connected;
    protected boolean isCalling;
    protected boolean fromPip;

    private long startTimeMillis;
    private Timer timer;
    private ElapsedTimerTask timerTask;
    protected P2PChatPriceInfo callInfo;

    /**
     * Returns 0 before startTimer; after that, the start offset plus 500 ms per timer run.
     */
    public long getElapsedMillis() {
        return timerTask != null ? timerTask.getElapsedMillis() : 0L;
    }

    protected void launchMainActivity() {
        Intent intent = IntentUtil.createAccountIntent(getContext(), false, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Nothing is sent if serialisation yields an empty string. Otherwise line breaks become
     * spaces, and a fresh IdGenerator id tags the group message for chatRoomId.
     */
    protected void sendChatMessage(RTMMessage rtmMessage, byte type) {
        String content = JsonUtils.toJson(rtmMessage);
        if (TextUtils.isEmpty(content)) return;
        content = stripLineBreaks(content);
        rtmMessage.setChatContent(stripLineBreaks(rtmMessage.getChatContent()));
        long messageId = IdGenerator.nextId();
        RtmRoomManager.sendGroupMessage(chatRoomId, messageId, type, content, new BroadcastGroupCallback());
    }

    protected void onTimeTextChanged(String elapsedText) {
    }

    protected void onTimeTick(long elapsedSeconds) {
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isFromPipMode() {
        return fromPip;
    }

    /**
     * 是否用户主动进入画中画模式
     */
    public boolean isUserEnterPipMode() {
        // Always false here, so onDestroy releases the RTM manager unless a subclass overrides
        // this.
        return false;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    /**
     * Starting elapsed time in milliseconds for the counter; it is read only when startTimer
     * builds the task.
     */
    public void setStartTime(long startTime) {
        this.startTimeMillis = startTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setFromPip(boolean fromPip) {
        this.fromPip = fromPip;
    }

    public void setCallInfo(P2PChatPriceInfo callInfo) {
        this.callInfo = callInfo;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here but unregistered in onDestroyView, so the fragment receives events only
        // from onCreate until its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isUserEnterPipMode()) {
            TextRTMManager.getInstance().release();
        }

        if (timer != null) {
            timer.cancel();
        }
        ImageLoaderManager.getInstance().clearMemoryCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoaderManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoaderManager.getInstance().resume();
    }

    /**
     * 开始计时
     */
    protected void startTimer() {
        // The task is created even without a Timer, so getElapsedMillis still works, but nothing
        // ticks unless initTimer ran first.
        timerTask = new ElapsedTimerTask(this, this.startTimeMillis);

        if (timer != null) {
            // No initial delay and a 500 ms period; each run adds a fixed 500 ms rather than
            // measuring wall time.
            timer.scheduleAtFixedRate(timerTask, 0, 500);
        }
    }

    private String stripLineBreaks(String src) {
        if (src == null) return "";
        // Any run of CR/LF characters becomes one space, e.g. "a\r\n\nb" gives "a b"; null yields
        // an empty string.
        return src.replaceAll("(\\r|\\n)+", " ");
    }

    protected void initTimer() {
        timer = new Timer();
    }

    /**
     * Counts elapsed time and reports to the fragment, which it holds weakly. Callbacks run on the
     * Timer's thread, not the main thread.
     */
    static class ElapsedTimerTask extends TimerTask {
        private WeakReference<BaseP2PChatFragment> fragmentRef;
        private long lastSecond;
        private long elapsedMillis;

        ElapsedTimerTask(BaseP2PChatFragment fragment, long elapsedMillis) {
            fragmentRef = new WeakReference<>(fragment);
            this.elapsedMillis = elapsedMillis;
        }

        /**
         * Minutes and seconds, each padded to two digits. For example, 125 s gives "02:05", and
         * because minutes are not capped, 6000 s gives "100:00".
         */
        private String formatElapsed(long elapsedSeconds) {
            long m = elapsedSeconds / 60;
            long s = elapsedSeconds % 60;
            String text = "";
            text += m < 10 ? "0" + m : m;
            text += ":";
            text += s < 10 ? "0" + s : s;
            return text;
        }

        @Override
        public void run() {
            elapsedMillis += 500L;
            final long elapsedSeconds = elapsedMillis / 1000;
            // There are two runs per second, and only the run that crosses into a new second
            // notifies. Example from 0: 500 ms is second 0, equal to lastSecond, so it is skipped;
            // 1000 ms is second 1, so it notifies. Second 0 is never reported.
            if (elapsedSeconds != lastSecond) {
                lastSecond = elapsedSeconds;
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().onTimeTextChanged(formatElapsed(lastSecond));
                    fragmentRef.get().onTimeTick(lastSecond);
                }
            }
        }

        long getElapsedMillis() {
            return elapsedMillis;
        }
    }
}

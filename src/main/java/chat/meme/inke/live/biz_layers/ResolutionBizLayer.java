/*
 * Tracks the viewer's download speed in a live room, shows it as a speed icon, suggests dropping
 * to the 360p stream when speed is low, and lets the user switch streams through a two-option
 * dialog. Outside a meeting, speed comes from polling the media player every 3 s on a background
 * looper. During a meeting (event 11), it comes from an RTC listener that turns cumulative byte
 * counters into kbit/s. Both paths write netSpeed, then call updateSpeedView and
 * maybeShowResolutionTip. The tip throttle time is shared through GlobalBizMgr key 9, and the
 * EventBus subscription made in the constructor is released on destroy.
 */
package chat.meme.inke.live.biz_layers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.EventPipeline;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.NetworkAbility;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import events.CustodyStateEvent;
import model.ResolutionDownEvent;
import app.room.layer.MoreFunctionHelper;
import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;
import scheme.SchemeUri;
import toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResolutionBizLayer extends BaseBizLayer implements MoreFunction, EventPipeline {
    /**
     * Fixed at construction from isCastActivity. When true, the RTC listener reads its first
     * counter instead of its second, the 500/700 icon thresholds apply, polling never starts, and
     * no tip is offered.
     */
    private final boolean useAltStats;
    /**
     * Set from event 11. While true, polling skips player reads and switchResolution refuses to
     * change streams.
     */
    private boolean meetingActive;
    /**
     * Latest speed estimate in kbit/s. It is read by the icon choice and the 350 tip threshold,
     * and zeroed by the custody reset task.
     */
    private double netSpeed;
    @Nullable
    private TextView netSpeedView;
    @Nullable
    private Handler pollHandler;
    @Nullable
    private Runnable updateSpeedRunnable;
    /**
     * Time the tip was last shown, in elapsedRealtime milliseconds, mirrored into GlobalBizMgr key
     * 9.
     */
    private long lastCheckTime;
    @Nullable
    private IRtc.RtcEngineListener engineListener;
    /**
     * URL of the stream believed to be playing, kept in sync by refreshStreamUrl and overwritten
     * when switchResolution starts a new stream.
     */
    private String selectedStreamUrl;
    @Nullable
    private ResolutionDialog resolutionDialog;
    /**
     * Pending task that zeroes the speed 3 s after custody ends, cleared by itself once it runs.
     */
    private Runnable resetSpeedRunnable;

    public ResolutionBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        // The isRegistered check prevents a duplicate registration; releaseSpeedometer undoes it
        // on destroy.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        useAltStats = isCastActivity();
    }

    private void cancelResetSpeedTask() {
        // Hands the pending reset task to postToUi. This runs before each new reading and again on
        // leave or destroy.
        if (resetSpeedRunnable != null) {
            postToUi(resetSpeedRunnable);
        }
    }

    private void maybeShowResolutionTip() {
        refreshStreamUrl();
        // Key 9 is read first so the five-minute throttle carries across instances. A non-Long
        // value, such as the Integer 0 stored on leaving a room, is ignored.
        Object valueObj = GlobalBizMgr.getInstance().get(9);
        if (valueObj instanceof Long) {
            lastCheckTime = (Long) valueObj;
        }
        // No tip while the 360p stream is already selected. Example: at 300 kbit/s on the default
        // stream, with the last tip 400000 ms ago, the tip is shown and key 9 is updated.
        if (selectedStreamUrl == null ||
                !TextUtils.equals(this.selectedStreamUrl, get360pStreamUrl())) {
            if (this.netSpeed < 350D) {
                long current = SystemClock.elapsedRealtime();
                // show the tip at most once every five minutes
                if (current - this.lastCheckTime >= 300000) {
                    this.lastCheckTime = SystemClock.elapsedRealtime();
                    GlobalBizMgr.getInstance().put(9, lastCheckTime);
                    showResolutionTip();
                }
            }
        }
    }

    private void showSpeedometer() {
        // Both the remote "Speedometer" switch and the room type must allow it. This runs on
        // live-ready and on every control-config update.
        if (ControlConfigManager.getInstance().isOpen("Speedometer") &&
                isRoomTypeFourth()
        ) {
            if (netSpeedView != null) {
                netSpeedView.setVisibility(View.VISIBLE);
            }
            // The first call starts polling (not in alt mode, where only the RTC listener supplies
            // speed). Later calls clear queued polls and restart the 3 s cycle.
            if (pollHandler == null) {
                if (!useAltStats) {
                    startPolling();
                }
            } else {
                pollHandler.removeCallbacksAndMessages(null);
                pollHandler.sendEmptyMessageDelayed(0, 3000L);
            }
        }
    }

    private void releaseSpeedometer() {
        // Stops the self-rescheduling poll, the EventBus subscription and the RTC listener, in
        // that order.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        unregisterRtcListener();
    }

    private String get360pStreamUrl() {
        if (streamInfo == null) {
            return null;
        }
        return streamInfo.streamUrl360p;
    }

    /**
     * Takes one immediate reading without a tip check, then polls every 3 s on the application's
     * background looper.
     */
    private void startPolling() {
        if (!meetingActive) {
            refreshSpeed(false);
        }
        // Local start time, which shadows the field. The tip check is allowed only once 6000 ms
        // have passed, so the 3 s poll skips it and polls from 6 s onward include it.
        final long lastCheckTime = SystemClock.elapsedRealtime();
        pollHandler = new Handler(StreamingApplication.getInstance2().getBackLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (!meetingActive) {
                    long current = SystemClock.elapsedRealtime();
                    refreshSpeed(current - lastCheckTime >= 6000);
                }
                // Reschedules even while a meeting is active, so polling resumes when the meeting
                // ends. Only removeCallbacksAndMessages stops it.
                sendEmptyMessageDelayed(0, 3000L);
            }
        };
        pollHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * Registered only when a meeting starts with the speedometer enabled. Each instance keeps its
     * own baselines, so a re-registration starts measuring afresh.
     */
    private void registerRtcListener() {
        engineListener = new IRtc.RtcEngineListener() {
            // Last cumulative byte counts seen for the second and first counters, plus the time
            // they were taken.
            double lastTotalReceivedBytes = 0D;
            double lastTotalReceivedBytes2 = 0D;
            long lastTime = 0L;

            @Override
            public void onRtcTransformState(double v1, double v) {
                // A value of -1 on the counter used by the current mode means no data, and the
                // sample is dropped.
                if (!useAltStats && v == -1D || (useAltStats && v1 == -1D)) {
                    return;
                }
                double send, send2;
                send2 = v1;
                send = v;
                long current = SystemClock.elapsedRealtime();
                // until a byte count has been recorded, only remember the baseline
                if (!(useAltStats && lastTotalReceivedBytes2 <= 0 ||
                        !useAltStats && lastTotalReceivedBytes <= 0)
                ) {
                    // Whole seconds since the last sample, by integer division. With 800 ms
                    // elapsed this is 0 and the sample is skipped without moving lastTime, so the
                    // next sample covers the full gap.
                    long elapsed = (current - lastTime) / 1000;
                    if (elapsed == 0) {
                        return;
                    }
                    lastTime = current;
                    double speed;
                    if (useAltStats) {
                        speed = lastTotalReceivedBytes2;
                    } else {
                        speed = lastTotalReceivedBytes;
                    }
                    double delta;
                    if (useAltStats) {
                        delta = send2 - speed;
                    } else {
                        delta = send - speed;
                    }
                    if (useAltStats) {
                        lastTotalReceivedBytes2 = send2;
                    } else {
                        lastTotalReceivedBytes = send;
                    }
                    // A counter that went backwards, for example after a reset, yields no speed,
                    // but the new value is already kept as the baseline.
                    if (delta < 0) {
                        return;
                    }
                    cancelResetSpeedTask();
                    // Bytes converted to kbit/s. Example: 64000 bytes over 2 s gives
                    // 64000*8/2/1024 = 250, which shows the low icon and makes the tip eligible.
                    netSpeed = delta * 8 / elapsed / 1024;
                    updateSpeedView();
                    if (!useAltStats) {
                        maybeShowResolutionTip();
                    }
                } else {
                    // First sample: only the baselines and time are recorded, and no speed is
                    // produced.
                    lastTime = current;
                    if (lastTotalReceivedBytes <= 0) {
                        lastTotalReceivedBytes = send;
                    }
                    if (lastTotalReceivedBytes2 == 0) {
                        lastTotalReceivedBytes2 = send2;
                    }
                }
            }

            @Override
            public void onAudioVolumeIndication(List list) {
                // The remaining callbacks are unused here and are passed to the shared default
                // handlers.
                RtcEngineListenerStubs.onAudioVolumeIndication(this, list);
            }

            @Override
            public void onFirstRemoteVideoDecoded(String channel, String uidStr, int w, int h) {
                RtcEngineListenerStubs.onFirstRemoteVideoDecoded(this, channel, uidStr, w, h);
            }

            @Override
            public void onJoinChannelExSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelExSuccess(this, channel, uid);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelSuccess(this, channel, uid);
            }

            @Override
            public void onLeaveChannel() {
                RtcEngineListenerStubs.onLeaveChannel(this);
            }

            @Override
            public void onRequestToken() {
                RtcEngineListenerStubs.onRequestToken(this);
            }

            @Override
            public void onRequestToken(String channel, String token) {
                RtcEngineListenerStubs.onRequestToken(this, channel, token);
            }

            @Override
            public void onStreamMessage(int source, long channel, byte[] msg) {
                RtcEngineListenerStubs.onStreamMessage(this, source, channel, msg);
            }

            @Override
            public void onStreamPlayerStop(long playerId, long uid) {
                RtcEngineListenerStubs.onStreamPlayerStop(this, playerId, uid);
            }

            @Override
            public void onUserJoined(int uid) {
                RtcEngineListenerStubs.onUserJoined(this, uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                RtcEngineListenerStubs.onUserMuteVideo(this, uid, muted);
            }

            @Override
            public void onUserOffline(int uid, String reason) {
                RtcEngineListenerStubs.onUserOffline(this, uid, reason);
            }

            @Override
            public void onVideoSizeChanged(String channel, boolean isPublisher, long uid, int width, int height, int rotate) {
                RtcEngineListenerStubs.onVideoSizeChanged(this, channel, isPublisher, uid, width, height, rotate);
            }
        };
        // Registration needs an engine to exist. With none, the listener is kept but never
        // receives stats.
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            rtc.registerEngineListener(engineListener);
        }
    }

    private void refreshStreamUrl() {
        // Prefers the URL the player reports, and falls back to the feed's default URL only when
        // nothing is known yet.
        if (communication != null && !TextUtils.equals(selectedStreamUrl, communication.getCurStreamUrl())) {
            selectedStreamUrl = communication.getCurStreamUrl();
        }
        if (selectedStreamUrl == null && streamInfo != null) {
            selectedStreamUrl = streamInfo.getStreamUrl();
        }
    }

    private void showResolutionTip() {
        // Queues a chat guide message whose button links to the resolution-down scheme. The button
        // stays enabled, and its disabled text is the same as its normal text.
        RTMMessage<String> message = new RTMMessage<>(getString2(R.string.live_user_definition_tips));
        message.setUiCategory("guide2");
        message.buttonText = getString2(R.string.live_user_definition_tips_button);
        message.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_white);
        message.buttonTextDisable = message.buttonText;
        message.buttonEnable = true;
        SchemeUri schemeUri = SchemeUri.SCHEMA_LIVE_ROOM_RESOLUTION_DOWN;
        message.schemeLinkUrl = schemeUri.getUri();
        TextRTMManager.getInstance().enqueueMessage(message);
    }

    private void showResolutionDialog() {

        // Dismisses any dialog already showing, so repeated triggers never stack two dialogs.
        if (resolutionDialog != null
                && resolutionDialog.getDialog() != null
                && resolutionDialog.getDialog().isShowing()) {
            resolutionDialog.dismissAllowingStateLoss();
        }
        resolutionDialog = new ResolutionDialog();
        refreshStreamUrl();
        resolutionDialog.setCurrentStreamUrl(selectedStreamUrl);
        // The feed's default URL is the HD option and the 360p URL is the SD option. The current
        // URL decides which box starts checked.
        resolutionDialog.setStreamUrls(streamInfo.getStreamUrl(), get360pStreamUrl());
        resolutionDialog.setResolutionListener(new ResolutionDialog.OnResolutionChangedListener() {
            @Override
            public void onResolutionChanged(String streamUrl) {
                switchResolution(streamUrl);
            }
        });
        try {
            // Show failures, such as a fragment manager in a saved state, are printed and not
            // rethrown.
            resolutionDialog.showSafely(getFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterRtcListener() {
        // Unregisters from whichever engine is current now, which may differ from the engine it
        // was registered with.
        if (engineListener != null) {
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.unRegisterEngineListener(engineListener);
            }
        }
    }

    private void updateSpeedView() {
        if (netSpeedView != null) {
            // One runnable is created lazily and reused. Posting through the view moves the
            // background change onto the view's thread, because callers include the background
            // poll handler and RTC callbacks.
            if (updateSpeedRunnable == null) {
                updateSpeedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isLifecycleInactive() && netSpeedView == null) {
                            return;
                        }
                        if (useAltStats) {
                            netSpeedView.setBackgroundResource(getSpeedIcon(netSpeed));
                        } else {
                            netSpeedView.setBackgroundResource(getLegacySpeedIcon(netSpeed));
                        }
                    }
                };
            }
            netSpeedView.post(updateSpeedRunnable);
        }
    }

    void switchResolution(String streamUrl) {
        // Switching is refused during a meeting, with a toast, and silently ignored in other room
        // types.
        if (meetingActive) {
            ToastUtils.makeText(getContext(), R.string.live_user_definition_meeting_toast).show();
            return;
        }
        if (!isRoomTypeFourth()) {
            return;
        }
        refreshStreamUrl();
        // Plays only when a different URL is chosen. Picking the current URL, or having no player
        // link or known URL, shows the alternate toast instead.
        if (communication != null && selectedStreamUrl != null &&
                !TextUtils.equals(streamUrl, selectedStreamUrl)) {
            ToastUtils.makeText(getContext(), R.string.live_user_definition_changing_toast).show();
            selectedStreamUrl = streamUrl;
            communication.playStream(streamUrl, true, true);
        } else {
            ToastUtils.makeText(getContext(), R.string.live_user_definition_changing_toast1).show();
        }
    }

    /**
     * Alt mode never reads the player, so this only refreshes the icon with the last value.
     */
    void refreshSpeed(boolean checkShowResolution) {
        cancelResetSpeedTask();
        if (!useAltStats) {
            IMeLivePlayer player = communication.getMeLivePlayer();
            if (player != null) {
                // Player speed is scaled by 8 and divided by 1024, the same conversion the RTC
                // listener applies, so the same thresholds hold.
                netSpeed = player.getDownloadSpeed()*8 / 1024F;
                if (checkShowResolution) {
                    maybeShowResolutionTip();
                }
            }
        }
        updateSpeedView();
    }

    @Override
    public void handleEvent(int event, @Nullable Object... args) {
        switch (event) {
            case 11:
                // Event 11 carries one boolean, the meeting state. The listener is always removed
                // first, so turning a meeting on twice does not register it twice.
                if (args != null && args.length == 1) {
                    meetingActive = (boolean) args[0];
                    if (meetingActive) {
                        unregisterRtcListener();
                        if (ControlConfigManager.getInstance().isOpen("Speedometer") &&
                                isRoomTypeFourth()) {
                            registerRtcListener();
                        }
                    } else {
                        unregisterRtcListener();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelResetSpeedTask();
        releaseSpeedometer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlConfigManager.ControlUpdatedEvent event) {
        showSpeedometer();
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Clears the shared throttle and the field, so a tip may appear as soon as a low reading
        // arrives in the next room.
        GlobalBizMgr.getInstance().put(9, 0);
        lastCheckTime = 0;
        // Stops polling and hides the speed icon. onLiveReady in the next room restarts them
        // through showSpeedometer.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        if (netSpeedView != null) {
            netSpeedView.setVisibility(View.GONE);
        }
        unregisterRtcListener();
        cancelResetSpeedTask();
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo streamInfo) {
        super.onLiveReady(feed, streamInfo);
        showSpeedometer();
    }

    @Override
    public void onViewReady(@NonNull View contentView) {
        super.onViewReady(contentView);
        netSpeedView = contentView.findViewById(R.id.net_speed_tv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResolutionDownEvent event) {
        switchResolution(get360pStreamUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustodyStateEvent event) {
        if (event == null || isLifecycleInactive()) {
            return;
        }
        // When custody ends, the speed is zeroed after 3 s unless a new reading arrives first. A
        // still-pending task is reused, not replaced.
        if (!event.active) {
            if (resetSpeedRunnable == null) {
                resetSpeedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        netSpeed = 0;
                        updateSpeedView();
                        resetSpeedRunnable = null;
                    }
                };
            }
            postDelayed(resetSpeedRunnable, 3000L);
        }
    }

    /**
     * Thresholds for player and non-alt RTC readings: below 350 low, below 500 middle, otherwise
     * high. For example, 420 gives middle.
     */
    int getLegacySpeedIcon(double speedKbit) {
        if (speedKbit < 350) {
            return R.drawable.ic_net_speed_low;
        } else if (speedKbit < 500) {
            return R.drawable.ic_net_speed_middle;
        }
        return R.drawable.ic_net_speed_high;
    }

    /**
     * Alt-mode thresholds are higher: below 500 low, below 700 middle. The same 420 gives low
     * here.
     */
    int getSpeedIcon(double speedKbit) {
        if (speedKbit < 500) {
            return R.drawable.ic_net_speed_low;
        } else if (speedKbit < 700) {
            return R.drawable.ic_net_speed_middle;
        }
        return R.drawable.ic_net_speed_high;
    }

    @Override
    public boolean isCareEvent(int eventId) {
        // Only the meeting-state event is handled by handleEvent.
        return eventId == 11;
    }

    @Override
    public boolean onTriggerFunction(int id) {
        // Function 20 opens the resolution dialog. Returning true marks the function as consumed.
        if (id == 20) {
            showResolutionDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType jumpType, LiveRoomActBean actBean) {
        return MoreFunctionHelper.handleTriggerOperation(this, jumpType, actBean);
    }

    /**
     * Two mutually exclusive checkboxes, HD and SD. The URLs, current URL and listener must be set
     * before the view is created, because onViewCreated reads them once.
     */
    public static class ResolutionDialog extends NoNavigationBarDialogFragment implements
            CompoundButton.OnCheckedChangeListener {
        private CheckBox hdCheckBox;
        private CheckBox sdCheckBox;
        private View hdRecommendView;
        private View sdRecommendView;
        private String hdStreamUrl;
        private String sdStreamUrl;
        private String currentStreamUrl;
        private OnResolutionChangedListener resolutionListener;
        private NetworkAbility.OnNetworkChangedListener networkListener;

        public void setStreamUrls(String streamUrl, String streamUrl360p) {
            hdStreamUrl = streamUrl;
            sdStreamUrl = streamUrl360p;
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // Selections are ignored until a listener is set.
            if (resolutionListener == null) {
                return;
            }
            // Checking one box unchecks and re-enables the other, then disables itself so it
            // cannot be unticked. The nested setChecked(false) re-enters here with isChecked false
            // and does nothing.
            if (sdCheckBox != null && view == sdCheckBox) {
                if (isChecked) {
                    if (hdCheckBox != null) {
                        hdCheckBox.setChecked(false);
                        hdCheckBox.setEnabled(true);
                    }
                    sdCheckBox.setEnabled(false);
                    resolutionListener.onResolutionChanged(sdStreamUrl);
                }
            } else if (hdCheckBox != null && view == hdCheckBox) {
                if (isChecked) {
                    if (sdCheckBox != null) {
                        sdCheckBox.setChecked(false);
                        sdCheckBox.setEnabled(true);
                    }
                    hdCheckBox.setEnabled(false);
                    resolutionListener.onResolutionChanged(hdStreamUrl);
                }
            }
            // Only a check, never an uncheck, closes the dialog.
            if (isChecked) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Matches the registration made in onViewCreated, so no callback outlives the view.
            NetworkAbility.getInstance().unregisterOnConnectionChangedListener(networkListener);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            hdCheckBox = view.findViewById(R.id.resolution_hd_tv);
            sdCheckBox = view.findViewById(R.id.resolution_sd_tv);
            hdRecommendView = view.findViewById(R.id.resolution_hd_recommend);
            sdRecommendView = view.findViewById(R.id.resolution_sd_recommend);
            // If the current URL matches neither option, both boxes start unchecked and enabled.
            // If both URLs equal it, both start checked and disabled.
            boolean isHD = TextUtils.equals(currentStreamUrl, hdStreamUrl);
            boolean isSD = TextUtils.equals(currentStreamUrl, sdStreamUrl);
            hdCheckBox.setChecked(isHD);
            sdCheckBox.setChecked(isSD);
            hdCheckBox.setEnabled(!isHD);
            sdCheckBox.setEnabled(!isSD);
            // Listeners are attached after the initial state is set, so setting up the boxes
            // triggers no switch.
            hdCheckBox.setOnCheckedChangeListener(this);
            sdCheckBox.setOnCheckedChangeListener(this);
            // The recommendation badge sits on HD over Wi-Fi and on SD otherwise.
            boolean isWifi = NetworkUtils.isWifi(NetworkUtils.getNetworkType(getActivity().getApplication()));
            hdRecommendView.setVisibility(isWifi ? View.VISIBLE : View.GONE);
            sdRecommendView.setVisibility(isWifi ? View.GONE : View.VISIBLE);
            // On network changes the badge is re-evaluated and applied on the view's thread, but
            // only while the view still exists and is attached.
            networkListener = new NetworkAbility.OnNetworkChangedListener() {
                @Override
                public void onNetworkChanged(boolean connected, String networkType) {
                    if (getView() == null) {
                        return;
                    }
                    final boolean isWifi = NetworkUtils.isWifi(NetworkUtils.getNetworkType(getActivity().getApplication()));
                    if (hdRecommendView != null && sdRecommendView != null) {
                        hdRecommendView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null &&
                                        getView().isAttachedToWindow()) {
                                    hdRecommendView.setVisibility(isWifi ? View.VISIBLE : View.GONE);
                                    sdRecommendView.setVisibility(isWifi ? View.GONE : View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            };
            NetworkAbility.getInstance().registerOnConnectionChangedListener(networkListener);
        }

        @Override
        protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(R.layout.dialog_resolution_change, container, false);
        }

        public void setCurrentStreamUrl(String currentStreamUrl) {
            this.currentStreamUrl = currentStreamUrl;
        }

        public void setResolutionListener(OnResolutionChangedListener listener) {
            resolutionListener = listener;
        }

        public interface OnResolutionChangedListener {
            void onResolutionChanged(String streamUrl);
        }
    }
}

/*
 * Renders a live radio room's mic panel: a volume-driven pillar animation, an on-air or muted
 * look, an elapsed-time clock ticking once a second, and a popup showing the room title and
 * bulletin. Whether the hosting context is a CastActivity fixes castMode in the constructor. At
 * inflation, castMode decides whether the statement-mute switch and notice button are shown, and
 * later whether the popup can edit. Mute clicks and switch flips first go to the server, and only
 * its reply updates the mute flags and look; a failed switch request flips the switch back. The
 * clock is driven by a nested Handler that holds this view only through a weak reference.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.live.model.BulletinUpdateRequestParams;
import chat.meme.inke.radio.live.model.RadioMuteSelfReq;
import chat.meme.inke.radio.live.model.RadioRoomBannedRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.view.easypop.EasyPopup;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;

import api.InkeApi;
import logging.Logger2;
import app.rtc.RtcManager;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import rx.Subscription;

/**
 * 电台直播间的麦位信息面板（波形渲染、计时、实时语音状态）
 */
public class RadioWavePanelView extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.bg_content)
    View bgContentView;
    @BindView(R.id.audio_anim_view)
    AudioPillarFormView audioAnimView;
    @BindView(R.id.audio_state_text)
    TextView audioStateView;

    @BindView(R.id.radio_time)
    TextView radioTimeView;
    @BindView(R.id.radio_mute)
    ImageView radioMuteView;
    @BindView(R.id.radio_notice)
    ImageView radioNoticeView;
    @BindView(R.id.middle_guide)
    View middleGuideView;
    @BindView(R.id.statement_mute_title)
    View statementMuteTitleView;
    @BindView(R.id.statement_mute_switch)
    SwitchCompat statementMuteSwitchView;
    @BindView(R.id.radio_mute_line_view)
    View radioMuteLineView;

    /**
     * Posts message 1 once a second while running and calls tickTimer for each one.
     */
    private MuteTimerHandler timerHandler;

    /**
     * Seconds already elapsed when the room info arrived; startTimer copies this into elapsedTime
     * as the clock's starting point.
     */
    private long initRadioTime;
    /**
     * Seconds shown on the clock; tickTimer adds one per handler message.
     */
    private long elapsedTime;
    /**
     * Created on the first formatTime call and cleared on each later one, so every tick writes
     * into the same buffer.
     */
    private StringBuilder timeBuilder;
    /**
     * The popup currently wrapping noticePopup; showNoticePopup replaces it on each call, and the
     * dismiss paths check it before dismissing.
     */
    private EasyPopup popup;
    /**
     * Created once and reused across popups; it is detached from its old parent before being set
     * as new content.
     */
    private RadioRoomNoticePopupView noticePopup;
    /**
     * True when hosted by CastActivity; it is assigned only in the constructor.
     */
    private boolean castMode;

    /**
     * Title and bulletin shown in the popup; filled by the setters, bindRoomInfo and cast-mode
     * edits, and emptied by clearState.
     */
    private String title;
    private String bulletin;

    /**
     * Whether the room's statement-mute is on; it starts true to match the switch being checked at
     * inflation, and clearState sets it back to true.
     */
    private boolean statementMuted;
    /**
     * Whether the local user is muted; a successful mute request flips it, and outside cast mode
     * setMuted and setUnmuted also write it.
     */
    private boolean selfMuted;

    /**
     * Kept so onDetachedFromWindow can cancel a mute request that is still pending.
     */
    private Subscription muteSubscription;
    private OnMuteChangeListener muteChangeListener;

    public RadioWavePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * castMode must be known before onFinishInflate runs, because that method picks which controls
     * to show from it.
     */
    public RadioWavePanelView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        castMode = context instanceof CastActivity;
        timerHandler = new MuteTimerHandler(this);
    }

    /**
     * Asks the server to toggle self-mute, then redraws the panel and flips the engine's local
     * audio on success. The button is disabled until a reply or error arrives, to block repeat
     * taps while a request is pending.
     */
    @OnClick(R.id.radio_mute)
    void onRadioMuteClick() {
        radioMuteView.setEnabled(false);
        // selfMuted false sends 1 to ask for mute; selfMuted true sends 0 to ask for unmute.
        RadioMuteSelfReq requestParams = new RadioMuteSelfReq(selfMuted ? 0L : 1L);
        muteSubscription = InkeApi.getInstance().muteChat2(requestParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);

                // Re-enabled before the null checks, so an empty reply still leaves the button
                // usable.
                radioMuteView.setEnabled(true);

                if (response == null) {
                    return;
                }
                CodeFpnnResponse responseBody = response.getReturnObject(CodeFpnnResponse.class);
                if (responseBody == null) {
                    return;
                }

                // Only code 0 counts as success; with any other code selfMuted stays the same, but
                // the look below is still redrawn from it.
                if (responseBody.code == 0) {
                    selfMuted = !selfMuted;
                }

                // Outside cast mode these also write selfMuted back to the same value, and both
                // notify muteChangeListener.
                if (selfMuted) {
                    setMuted();
                } else {
                    setUnmuted();
                }

                // The engine is optional; without one, only the panel changes.
                IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();

                if (rtcEngine != null && responseBody.code == 0) {

                    // The flip is taken from the engine's own muted state, not from selfMuted: if
                    // audio is currently sent, isMute is true and the stream is muted, and the
                    // event records "close".
                    boolean isMute = !rtcEngine.isLocalAudioMuted();

                    rtcEngine.muteLocalAudioStream(isMute, true);

                    // 打点麦克风状态
                    AnalyticsTracker.trackBasicEvent("voice_quiet", 0L,
                            RtmRoomManager.getStreamId(), isMute ? "close" : "open", "", 0L, "");

                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the button is re-enabled; selfMuted and the look stay as they
                // were.
                super.onError(e);

                radioMuteView.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.radio_notice)
    void onRadioNoticeClick() {
        showNoticePopup();
    }

    public void setNoticeTitle(String title) {
        this.title = title;
    }

    /**
     * Shows the notice and hides it after 3000 ms, unless a popup is already showing, in which
     * case nothing is shown or scheduled. The delayed task dismisses whichever popup is current
     * when it runs.
     */
    public void showNoticeTemporarily() {
        if (popup != null && popup.isShowing()) {
            return;
        }
        showNoticePopup();
        postDelayed(hideNoticeTask = new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Holds the most recently scheduled hide task so it can be removed on detach.
     */
    private Runnable hideNoticeTask;

    public void dismissNotice() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void setNoticeDes(String bulletin) {
        this.bulletin = bulletin;
    }

    /**
     * Switches to the speaking look: animation visible, mute line hidden, on-air background, label
     * and mic icon, then reports false to the listener. selfMuted is not touched here, so reset()
     * can redraw on-air without changing the flag.
     */
    private void showOnAir() {
        audioAnimView.setVisibility(VISIBLE);

        radioMuteLineView.setVisibility(View.GONE);

        bgContentView.setBackgroundResource(R.drawable.bg_radio_room_wave_panel);

        audioStateView.setText("ON AIR");

        audioStateView.setBackgroundResource(R.drawable.bg_radio_room_audio_state_text);
        audioStateView.setTextColor(getResources().getColor(R.color.radio_mute_enable));
        radioMuteView.setImageResource(R.drawable.radio_btn_mute_open);

        if (muteChangeListener != null) {
            muteChangeListener.onMuteChanged(false);
        }
    }

    /**
     * Switches to the muted look and reports true to the listener. In cast mode selfMuted is left
     * alone, so there only onRadioMuteClick's reply changes it.
     */
    public void setMuted() {
        if (!castMode) {
            selfMuted = true;
        }
        audioAnimView.setVisibility(GONE);

        radioMuteLineView.setVisibility(View.VISIBLE);

        bgContentView.setBackgroundResource(R.drawable.bg_radio_room_wave_panel_mute);

        audioStateView.setText(getResources().getString(R.string.radio_quiet));

        audioStateView.setBackgroundResource(R.drawable.bg_radio_room_audio_state_text_mute);
        audioStateView.setTextColor(getResources().getColor(R.color.radio_mute_disable));

        radioMuteView.setImageResource(R.drawable.radio_btn_mute_s);

        if (muteChangeListener != null) {
            muteChangeListener.onMuteChanged(true);
        }
    }

    public void setUnmuted() {
        if (!castMode) {
            selfMuted = false;
        }
        showOnAir();
    }

    /**
     * The new volume is always stored, but the animation is redrawn only while not self-muted.
     */
    public void setMaxVolume(int value) {
        audioAnimView.setMaxVolume(value);
        if (!selfMuted) {
            audioAnimView.invalidateIfChanged();
        }
    }

    /**
     * Stops the clock, empties the notice text, puts both mute flags back to their starting values
     * and shows 00:00:00. The panel's look is left as it is; reset() is the method that redraws
     * on-air.
     */
    public void clearState() {
        timerHandler.stop();
        title = "";
        bulletin = "";

        selfMuted = false;
        statementMuted = true;

        resetTime();
    }

    /**
     * Call after setInitRadioTime, since the clock restarts from initRadioTime; the first tick
     * comes 1000 ms later.
     */
    public void startTimer() {
        elapsedTime = initRadioTime;
        timerHandler.start();
    }

    public void setInitRadioTime(long second) {
        initRadioTime = second;
    }

    /**
     * For example, elapsedTime 3599 becomes 3600 and the view shows 01:00:00.
     */
    private void tickTimer() {
        elapsedTime++;
        radioTimeView.setText(formatTime(elapsedTime));
    }

    /**
     * Stops the clock, redraws the on-air look (which notifies the listener with false) and zeroes
     * the time.
     */
    public void reset() {
        timerHandler.stop();

        showOnAir();
        resetTime();
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hour 1 with 125
     * left, then minute 2 with 5 left, so the result is 01:02:05. Hours are not capped, so 360000
     * seconds prints 100:00:00.
     */
    private String formatTime(long second) {
        long hour = 0;
        long minute = 0;

        if (second >= 3600) {
            hour = second / 3600;
            second -= hour * 3600;
        }

        if (second >= 60) {
            minute = second / 60;
            second -= minute * 60;
        }

        // Cleared rather than replaced, so one buffer serves every call; toString returns a
        // separate String, so later calls don't change earlier results.
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder(8);
        } else {
            timeBuilder.setLength(0);
        }

        // Digits follow the default locale's zero digit.
        Formatter formatter = new Formatter(timeBuilder, Locale.getDefault());
        return formatter.format("%1$02d:%2$02d:%3$02d", hour, minute, second).toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the pending hide task so it can't dismiss a popup after the panel has left the
        // window.
        if (hideNoticeTask != null) {
            removeCallbacks(hideNoticeTask);
        }

        // Cancels an in-flight mute request so its reply doesn't update a detached panel.
        if (muteSubscription != null && !muteSubscription.isUnsubscribed()) {
            muteSubscription.unsubscribe();
        }

    }

    /**
     * Binds the views first, because every later step touches them, then sets the flag defaults:
     * statement-mute on and self-mute off.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        statementMuted = true;
        selfMuted = false;
        // Cast mode shows the mute, notice and statement-mute controls.
        if (castMode) {

            radioMuteView.setVisibility(View.VISIBLE);

            radioNoticeView.setVisibility(View.VISIBLE);
            radioNoticeView.setVisibility(View.VISIBLE);

            statementMuteSwitchView.setVisibility(View.VISIBLE);
            // Checked before the listener is attached, so setting this starting state sends no
            // request.
            statementMuteSwitchView.setChecked(true);//申明关麦开
            statementMuteSwitchView.setOnCheckedChangeListener(this);
        } else {

            // Otherwise the notice button and statement-mute controls are hidden; radioMuteView
            // keeps the visibility it has in the layout.
            radioNoticeView.setVisibility(View.GONE);
            statementMuteTitleView.setVisibility(View.GONE);
            statementMuteSwitchView.setVisibility(View.GONE);


        }
    }

    /**
     * Builds noticePopup on first use, then on every call dismisses any previous popup and wraps
     * noticePopup in a fresh EasyPopup with a 40 percent black dim.
     */
    private void showNoticePopup() {
        if (noticePopup == null) {
            noticePopup = new RadioRoomNoticePopupView(getContext());
            // Only cast mode may edit, and only there does a finished edit update the stored text
            // and reach the server.
            noticePopup.setEditable(castMode);
            noticePopup.setOnContentEditListener(new RadioRoomNoticePopupView.OnContentEditListener() {
                @Override
                public void onEditFinished(String title, String bulletin) {
                    // Outside cast mode the edit result is ignored and the popup just closes.
                    if (castMode) {
                        RadioWavePanelView.this.title = title;
                        RadioWavePanelView.this.bulletin = bulletin;
                        updateBulletin(title, bulletin);
                    }
                    onClose();
                }

                @Override
                public void onClose() {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
        } else {
            // A view can have only one parent, so it is detached from the previous popup before
            // becoming the new content.
            ViewParent parent = noticePopup.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(noticePopup);
            }
        }

        if (popup != null) {
            popup.dismiss();
        }

        // The content is refreshed from title and bulletin on each show, so text set through the
        // setters appears on the next show.
        noticePopup.setContent(title, bulletin);
        popup = EasyPopup.create(getContext()).setContentView(noticePopup).setAnchorView(radioNoticeView).setDimColor(0xFF000000).setDimValue(0.4f).setBackgroundDimEnable(true).setFocusable(false).setOutsideTouchable(false);
        popup.showAtAnchorView(middleGuideView, 2, 0, 0, 0);
    }

    /**
     * Sends the edited title and bulletin with the current stream id. The reply is only logged,
     * and the local text has already been changed before this call.
     */
    private void updateBulletin(final String title, final String bulletin) {
        BulletinUpdateRequestParams bulletinUpdateRequestParams = new BulletinUpdateRequestParams();
        bulletinUpdateRequestParams.title = title;
        bulletinUpdateRequestParams.bulletin = bulletin;
        bulletinUpdateRequestParams.streamId = RtmRoomManager.getStreamId();

        InkeApi.getInstance().setRoomTitleBulletin2(bulletinUpdateRequestParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {

            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);
                if (codeFpnnResponseObjectReturn != null) {
                    Logger2.debug("setRoomTitleBulletin: " + codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class));
                }
            }
        });
    }

    /**
     * Zeroes both counters, so a later startTimer without setInitRadioTime starts from 00:00:00.
     */
    private void resetTime() {
        elapsedTime = 0;
        initRadioTime = 0;
        radioTimeView.setText(formatTime(0));
    }

    /**
     * Flips the switch back without firing onCheckedChanged. The listener is detached for the
     * toggle and attached again, because otherwise the rollback would itself send a request.
     */
    private void resetStatementSwitch() {
        statementMuteSwitchView.setOnCheckedChangeListener(null);
        statementMuteSwitchView.toggle();
        statementMuteSwitchView.setOnCheckedChangeListener(this);
    }

    /**
     * Maps isMute true to 0 and false to 1 in the request. A null reply, a null body or a non-zero
     * code is routed through onError(null), so these cases and network errors all end in
     * callback.onFailed.
     */
    private void requestStatementMute(boolean isMute, final ApplyResult callback) {
        RadioRoomBannedRequestParams params = new RadioRoomBannedRequestParams(isMute ? 0 : 1);
        InkeApi.getInstance().setRoomBanned2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);

                if (response == null) {
                    onError(null);
                    return;
                }

                CodeFpnnResponse responseBody = response.getReturnObject(CodeFpnnResponse.class);
                if (responseBody == null) {
                    onError(null);
                    return;
                }

                if (responseBody.code == 0) {
                    if (callback != null) {
                        callback.onSucceed();
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Turning the switch off while statement-mute is on needs confirmation; cancelling the dialog
     * or pressing its negative button toggles the switch back. Every other change is sent at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (statementMuted && !isChecked) {
            // 取消判断是否出现弹框
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.radio_confirm)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resetStatementSwitch();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetStatementSwitch();
                        }
                    })
                    .setPositiveButton(R.string.radio_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            statementMuteSwitchView.setEnabled(false);
                            // Requests the opposite of statementMuted as read when the button is
                            // pressed; the switch stays disabled until the reply.
                            requestStatementMute(!statementMuted, new ApplyResult() {
                                @Override
                                public void onSucceed() {
                                    statementMuted = false;
                                    statementMuteSwitchView.setEnabled(true);
                                }

                                @Override
                                public void onFailed() {
                                    resetStatementSwitch();
                                    statementMuteSwitchView.setEnabled(true);
                                }
                            });
                        }
                    })
                    .show();
        } else {
            // Disabled until the reply, so the user can't flip the switch again while a request is
            // pending.
            statementMuteSwitchView.setEnabled(false);//置灰
            requestStatementMute(isChecked, new ApplyResult() {
                @Override
                public void onSucceed() {
                    statementMuted = true;
                    statementMuteSwitchView.setEnabled(true);
                }

                @Override
                public void onFailed() {
                    resetStatementSwitch();
                    statementMuteSwitchView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Carries the outcome of requestStatementMute back to the switch handler that started it.
     */
    private interface ApplyResult {

        void onFailed();

        void onSucceed();

    }

    /**
     * Seeds and starts the clock from the room's durations and stores the title and bulletin for
     * the popup. It then shows only the notice button and hides the mute button and statement-mute
     * controls. roomInfoResponse is read at once, so it must not be null.
     */
    public void bindRoomInfo(RadioRoomInfoResponse roomInfoResponse) {
        // Must come before startTimer, which copies this value into elapsedTime.
        setInitRadioTime(roomInfoResponse.durations);

        startTimer();
        setNoticeTitle(roomInfoResponse.title);
        setNoticeDes(roomInfoResponse.bulletin);

        //本人不需要显示禁麦信息
        radioNoticeView.setVisibility(View.VISIBLE);
        radioMuteView.setVisibility(View.GONE);
        statementMuteTitleView.setVisibility(View.GONE);
        statementMuteSwitchView.setVisibility(View.GONE);
    }

    public void setOnMuteChangeListener(OnMuteChangeListener listener) {
        this.muteChangeListener = listener;
    }

    /**
     * Receives true from setMuted and false from showOnAir, so both setUnmuted and reset() report
     * unmuted.
     */
    public interface OnMuteChangeListener {

        void onMuteChanged(boolean isMuted);

    }

    /**
     * Drives the clock with message 1: each handled message calls tickTimer and, while running,
     * posts the next one 1000 ms later. It uses the Looper of the thread that built it, which is
     * the thread that ran the view's constructor.
     */
    static class MuteTimerHandler extends Handler {

        private WeakReference<RadioWavePanelView> viewRef;
        /**
         * Cleared by stop, so a message already being handled does not post another.
         */
        private boolean running = false;

        public MuteTimerHandler(RadioWavePanelView view) {
            viewRef = new WeakReference<>(view);
        }

        public void stop() {
            running = false;
            // Removes any queued tick, so no tick happens after stop until start is called.
            removeMessages(1);
        }

        public void start() {
            running = true;
            sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the view has been collected the chain ends, because no further message is
            // posted.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            if (msg.what == 1) {
                viewRef.get().tickTimer();
                if (running) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}

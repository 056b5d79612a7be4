/*
 * Runs the caster-side overlay for a third-type room broadcast. Once the stream is ready, it shows
 * the privacy-mode and chat-float buttons and binds the gaming stub view. It then runs a
 * once-per-second duration timer with a pulsing indicator and lets the host edit the stream title,
 * which is sent to the server when editing ends with a changed value. Room messages carrying
 * viewer, diamond and new-fan counts refresh the stub's counters. The floating chat window is
 * coordinated with GamingLiveMessagePipActivity through the "gamingLivePipOpen" preference, the
 * BooleanHolder kept in GlobalBizMgr under 22, and StateFlags events. onViewReady must run before
 * onLiveReady, and release undoes the setup on destroy or on leaving the room.
 */
package chat.meme.inke.live.gaming_live;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.fragment.app.FragmentActivity;

import app.room.layer.LifeCycleExtraLayerHelper;
import app.rtc.RtcManager;
import app.settings.BooleanHolder;
import app.settings.StateFlags;
import api.InkeApi;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.databinding.IncludeCasterGamingStubBinding;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.LifeCycleExtraLayer;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.radio.live.model.BulletinUpdateRequestParams;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import app.util2.EventBusUtil;
import app.util2.PreferenceStore2;

import logging.Logger2;

import finder.ViewFinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import toast.ToastUtils;

public class GamingLiveBizLayer extends BaseRtmBizLayer<GamingLiveRtm>
        implements View.OnClickListener, FloatLayer, BackgroundDetectManager.OnBackgroundListener, LifeCycleExtraLayer {
    /**
     * Checked means local video is muted (privacy mode); the click handler flips it and passes the
     * new state to the RTC engine.
     */
    private AppCompatCheckedTextView muteScreenButton;
    /**
     * Checked means the floating chat window is off; syncPipToggle sets it to the inverse of
     * "saved open and system PIP allowed", and the settings dialog callback inverts it back.
     */
    private AppCompatCheckedTextView muteChatButton;
    /**
     * Captured in onViewReady; onLiveReady does nothing while this is null.
     */
    private View rootView;
    private IncludeCasterGamingStubBinding stubBinding;
    private ObjectAnimator alphaAnimator;
    /**
     * Kept so release can remove the self-rescheduling timer callback.
     */
    private Runnable timerTask;
    private GamingLiveSettingDialog settingDialog;
    /**
     * Set in onLeaveRoom before release; afterwards no PIP window is reopened on user-leave and no
     * title upload happens on focus loss.
     */
    private boolean leftRoom;

    public GamingLiveBizLayer(@NonNull FragmentActivity ac) {
        super(ac, 102, "chat");
    }

    @Override
    public void onActivityUserInteraction() {

    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        LifeCycleExtraLayerHelper.dispatchConfigurationChanged(this, newConfig);

    }

    @Override
    public void onPipWindowSizeChange(int activityWidth, int activityHeight) {
        LifeCycleExtraLayerHelper.dispatchPipWindowSizeChange(this, activityWidth, activityHeight);
    }

    @Override
    public void onActivityUserLeaveHint() {
        // When the host leaves the activity, the chat window is reopened if the saved preference
        // and system permit it, but not if one is already active or the room was left.
        if (isCastActivity() && isRoomTypeThird() && !isPipActive() && !leftRoom) {
            syncPipToggle();
        }
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (rootView == null) {
            return;
        }
        // Buttons, stub and timer exist only on the caster activity in the third room type; other
        // layers skip all setup.
        if (!isCastActivity() || !isRoomTypeThird()) {
            return;
        }
        muteScreenButton = rootView.findViewById(R.id.btnCastMuteScreen);
        muteChatButton = rootView.findViewById(R.id.btnCastMuteChatMsg);
        muteScreenButton.setVisibility(View.VISIBLE);
        muteChatButton.setVisibility(View.VISIBLE);
        muteScreenButton.setOnClickListener(this);
        muteChatButton.setOnClickListener(this);
        // Registered here so onClosePipEvent receives StateFlags; release unregisters it.
        EventBusUtil.register(this);
        // 初始化游戏直播视图
        View stubView = ViewFinder.getInstance().findView(R.id.casterGamingStub, true);
        // Without the stub there is no title editing, no timer, no PIP sync and no background
        // listener.
        if (stubView != null) {
            try {
                stubBinding = IncludeCasterGamingStubBinding.bind(stubView);
                // A null title leaves the field's existing text in place.
                if (streamInfo.getTitle() != null) {
                    stubBinding.gamingLiveTitleEt.setText(streamInfo.getTitle());
                }
                stubBinding.gamingLiveTitleEt
                        .setOnEditorActionListener(
                                new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Accepts both the IME Done action and a hardware Enter
                                        // key release; returning true consumes the event so the
                                        // editor does not also handle it.
                                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                                        && event.getAction() == KeyEvent.ACTION_UP)) {
                                            // Compares against the text captured when focus was
                                            // gained, so pressing Done without edits sends no
                                            // request.
                                            if (!TextUtils.equals(lastTitle, stubBinding.gamingLiveTitleEt.getText().toString())) {
                                                updateBulletin(stubBinding.gamingLiveTitleEt.getText().toString());
                                            }
                                            CommonUtils.hideKeyboard(stubBinding.gamingLiveTitleEt);
                                            stubBinding.gamingLiveTitleEt.clearFocus();
                                            return true;
                                        }
                                        return false;
                                    }
                                }
                        );

                stubBinding.gamingLiveTitleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Snapshot of the title at the start of an edit, used as the baseline
                            // for change detection on Done and on focus loss.
                            lastTitle = stubBinding.gamingLiveTitleEt.getText().toString();
                        } else {
                            if (!TextUtils.equals(lastTitle, stubBinding.gamingLiveTitleEt.getText().toString())) {
                                // Losing focus with a changed title also uploads it, except after
                                // the room has been left.
                                if (!leftRoom) {
                                    updateBulletin(stubBinding.gamingLiveTitleEt.getText().toString());
                                }
                            }
                        }
                    }
                });
                // Duration is measured from this call, not from any server-side stream start time.
                startTimer();
                syncPipToggle();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removed again in onAppClose and in release.
            BackgroundDetectManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        this.rootView = rootView;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onAppClose() {
        BackgroundDetectManager.getInstance().removeListener(this);
    }

    private void syncPipToggle() {
        // muteChatButton is only set in onLiveReady, so before that, or outside caster/third-room
        // setups, there is nothing to sync.
        if (muteChatButton == null) {
            return;
        }
        // Written by GamingLiveMessagePipActivity: true when it entered PIP, false when it is
        // destroyed.
        boolean savedOpen = PreferenceStore2.getInstance().getBoolean("gamingLivePipOpen", false);
        boolean systemPipEnabled = canEnterSystemPip();
        if (muteChatButton != null) {
            muteChatButton.setChecked(!(systemPipEnabled && savedOpen));
        }

        // Auto-opens the chat window only when the host previously left it open and PIP is
        // currently allowed.
        if (savedOpen && systemPipEnabled) {
            GamingLiveMessagePipActivity.openFromActivity(getActivity3(), null);
        }
    }

    private boolean canEnterSystemPip() {
        // PIP needs API 24 and the device feature; from API 26 the per-app PIP app-op must also be
        // MODE_ALLOWED, since the user can switch it off in settings.
        boolean pip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        if (pip) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
                int result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getContext().getPackageName());
                if (result != AppOpsManager.MODE_ALLOWED) {
                    Logger2.info("enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void startTimer() {
        // elapsedRealtime is monotonic, so clock changes do not disturb the displayed duration.
        final long startTime = SystemClock.elapsedRealtime();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Once the lifecycle is inactive the callback stops rescheduling itself, ending
                // the chain.
                if (isLifecycleInactive()) {
                    return;
                }
                // Text is always derived from startTime, so scheduling delays do not accumulate.
                // For example, 3,725,000 ms elapsed is 1 h 2 min 5 s passed to formatHms.
                setDurationText(DateUtils2.formatHms(SystemClock.elapsedRealtime() - startTime));
                // Re-posts itself about every second; release removes it through timerTask.
                postDelayed(this, 1000);
            }
        };
        executeInCached(timerTask);
        if (stubBinding != null) {
            // Cancels a previous animator so repeated calls never leave two running on the
            // indicator.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            // Fades the indicator from 0 to 1 over 1 s, then reverses, indefinitely, giving a 2 s
            // blink cycle.
            alphaAnimator = ObjectAnimator.ofFloat(stubBinding.gamingLiveIndicator, "alpha", 0f, 1f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.start();
        }
    }

    private void setTimeText(TextView view, long count) {
        // Updates for a missing or detached view are dropped rather than applied later.
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        // The count is shortened with K and M suffixes using the "0.#" pattern.
        view.setText(CommonUtils.formatCount(count, "0.#", "0.#", "K", "M"));
    }

    private void setViewerCount(int count) {
        // Counters that arrive before the stub is bound are discarded.
        if (stubBinding == null) {
            return;
        }
        setTimeText(stubBinding.gamingViewerCountTv, count);
    }

    private void setDiamondCount(long count) {
        if (stubBinding == null) {
            return;
        }
        setTimeText(stubBinding.gamingIncomeTv, count);
    }

    private void setNewFansCount(int count) {
        if (stubBinding == null) {
            return;
        }

        setTimeText(stubBinding.gamingNewFansCountTv, count);
    }

    private void setDurationText(String text) {
        if (stubBinding != null && stubBinding.gamingLiveDurationTv.isAttachedToWindow()) {
            stubBinding.gamingLiveDurationTv.setText(text);
        }
    }

    /**
     * The single in-flight title update; each new update and release unsubscribe the previous one,
     * so only the latest request can show an error.
     */
    private Subscription requestSubscription;

    private void updateBulletin(String titile) {
        BulletinUpdateRequestParams params = new BulletinUpdateRequestParams();
        params.title = titile;
        // Only the title is sent; the bulletin is explicitly null.
        params.bulletin = null;
        params.streamId = RtmRoomManager.getStreamId();
        unsubscribeAll(requestSubscription);
        requestSubscription = InkeApi.getInstance().setVoiceRoomInfo2(params,
                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Errors after the lifecycle ends are not toasted; success is silent.
                        if (isLifecycleInactive()) {
                            return;
                        }
                        ToastUtils.makeText(getContext(), R.string.op_failed).show();
                    }
                });
    }

    private String lastTitle;

    @Override
    public void onClick(View v) {
        // Both buttons are only wired up for the third room type.
        if (!isRoomTypeThird()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.btnCastMuteScreen) {
            // The checked state flips first; the engine then receives mute equal to the new
            // checked state.
            muteScreenButton.setChecked(!muteScreenButton.isChecked());
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc == null) {
                return;
            }
            rtc.muteLocalVideoStream(muteScreenButton.isChecked());
            // A toast is shown only when privacy mode is switched off.
            if (!muteScreenButton.isChecked()) {
                ToastUtils.makeText(getContext(), "Privacy mode has been turned off and the live broadcast has been restored").show();
            }
        } else if (id == R.id.btnCastMuteChatMsg) {
            // Any previous dialog is dismissed so at most one settings dialog is open.
            if (settingDialog != null) {
                settingDialog.dismissAllowingStateLoss();
                settingDialog = null;
            }
            settingDialog = new GamingLiveSettingDialog();
            // The dialog's "float chat" value is the inverse of the button: unchecked means the
            // float is on.
            settingDialog.setPendingChecked(!muteChatButton.isChecked());
            settingDialog.setChangeListener(new GamingLiveSettingDialog.OnGamingLiveSettingChangedListener() {
                @Override
                public void onFloatChatMessage(boolean checked) {
                    muteChatButton.setChecked(!checked);
                }
            });
            settingDialog.show(getFragmentManager(), "GamingLiveSettingDialog");
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard and drops focus, which also fires the focus-loss upload if the title
        // changed.
        if (!isCastActivity() || !isRoomTypeThird()) {
            return;
        }
        if (stubBinding != null) {
            CommonUtils.hideKeyboard(stubBinding.gamingLiveTitleEt);
            stubBinding.gamingLiveTitleEt.clearFocus();
        }
    }

    /**
     * Lets the base layer parse incoming room payloads into GamingLiveRtm.
     */
    private final TypeToken<GamingLiveRtm> typeToken = TypeToken.get(GamingLiveRtm.class);

    @Override
    public TypeToken getTypeToken() {
        return typeToken;
    }

    @Override
    public void onReceiveRtmObj(final GamingLiveRtm rtm, String s, int cmd, long second) {
        super.onReceiveRtmObj(rtm, s, cmd, second);
        // Only the caster screen shows these counters.
        if (!isCastActivity()) {
            return;
        }
        if (rtm == null) {
            return;
        }
        // Messages with none of the three counters are skipped without scheduling work.
        if (rtm.diamondCount == null && rtm.viewerCount == null && rtm.newFansCount == null) {
            return;
        }
        // Each counter is applied independently; a null field keeps the previous text.
        executeInCached(new Runnable() {
            @Override
            public void run() {
                if (rtm.viewerCount != null) {
                    setViewerCount(rtm.viewerCount);
                }
                if (rtm.diamondCount != null) {
                    setDiamondCount(rtm.diamondCount);
                }

                if (rtm.newFansCount != null) {
                    setNewFansCount(rtm.newFansCount);
                }
            }
        });
    }

    /**
     * Reads the holder that GamingLiveMessagePipActivity sets; a missing holder or null value
     * counts as inactive.
     */
    private static boolean isPipActive() {
        BooleanHolder holder = (BooleanHolder) GlobalBizMgr.getInstance().get(22);
        if (holder == null) {
            return false;
        }
        Boolean val = holder.value;
        return val != null && val;
    }

    private void release() {
        // Nothing was set up outside the third room type, so release does nothing there.
        if (!isRoomTypeThird()) return;
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        if (settingDialog != null) {
            settingDialog.dismissAllowingStateLoss();
            settingDialog = null;
        }

        removeRunnables(timerTask);
        unsubscribeAll(requestSubscription);
        EventBusUtil.unregister(this);
        BackgroundDetectManager.getInstance().removeListener(this);
        // Removing the holder makes isPipActive report false afterwards.
        GlobalBizMgr.getInstance().remove(22);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePipEvent(StateFlags event) {
        // The chat activity posts handled = true when it is destroyed without the user leaving PIP
        // mode; the button then shows the float as off and the preference is cleared.
        if (isCastActivity() && !isLifecycleInactive() && isRoomTypeThird() && event.handled) {
            if (muteChatButton != null) {
                muteChatButton.setChecked(true);
            }
            PreferenceStore2.getInstance().putBoolean("gamingLivePipOpen", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onForeground() {
        if (!isCastActivity() || !isRoomTypeThird()) {
            return;
        }
        // enabled = false does not close the chat window, because it finishes only on enabled =
        // true.
        StateFlags stateFlags = new StateFlags();
        stateFlags.enabled = false;

        EventBusUtil.postEvent(stateFlags);
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Set before release so pending focus-loss uploads and user-leave reopening are
        // suppressed.
        leftRoom = true;
        release();
        if (isRoomTypeThird()) {
            // enabled = true makes an open GamingLiveMessagePipActivity finish.
            StateFlags stateFlags = new StateFlags();
            stateFlags.enabled = true;
            EventBusUtil.postEvent(stateFlags);
        }
    }
}

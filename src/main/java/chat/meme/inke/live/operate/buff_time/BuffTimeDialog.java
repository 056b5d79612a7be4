/*
 * Detail popup for the streamer's buff, opened when the badge is tapped. After onViewCreated binds
 * its views, it seeds the countdown from the timer the layer registered under the same TIMER_TAG.
 * It then requests buff and level info for streamId from ConfigClient and attaches its own tick
 * callback to that timer. setSuperBuffer and the response both switch the multiplier and title,
 * and onDestroyView cancels the request and removes the callback. setStreamId has to be called
 * before the view is created, because the request reads streamId at that point.
 */
package chat.meme.inke.live.operate.buff_time;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import app.timer.GlobalTimerHelper;

/**
 * @Description 主播增益详情
 */
public class BuffTimeDialog extends DialogFragment {

    private static final String TIMER_TAG = "buff_time_timer";

    private SimpleDraweeView avatarView;
    private TextView expToLevelUpText;
    private TextView countdownText;

    private TextView levelText;
    private TextView leftLevelText;
    private TextView rightLevelText;

    private ProgressBar levelProgress;
    private Group bottomGroup;

    /**
     * Held so that a new request or view destruction can unsubscribe before a response lands on a
     * dead view.
     */
    private Subscription requestSubscription;

    private long streamId;
    private TextView multipleText;
    /**
     * Chooses x5 with the super title, or x2 with the normal title. The layer sets it before
     * showing, and the server response overwrites it.
     */
    private boolean superBuffer;
    private TextView messageText;
    /**
     * Kept so it can be removed from the shared timer before a replacement is registered and in
     * onDestroyView.
     */
    private GlobalTimer.Callback timerCallback;

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_buff_time, container, false);
        return root;
    }

    private void cancelRequest() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * Fills the level section. The bar shows where experiences falls between the current and next
     * thresholds: with 1000 and 1500 and experiences 1250, the gap is 500 and progress is 250,
     * giving 50 percent with 250 left to level up. A gap that is not positive leaves the bar at
     * 100.
     */
    private void bindLevelInfo(BuffTimePopInfo.LevelInfo info) {
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            ImageLoader.with(avatarView).load(userInfo.getPortraitUrl());
        }
        levelText.setText("Lv" + info.level);
        leftLevelText.setText("Lv" + info.level + ":" + info.experiences + "exp");
        rightLevelText.setText("Lv" + (info.level + 1));

        expToLevelUpText.setText(getString(R.string.bufftime_pop_levelup)
                + (info.nextLevelExperiences - info.experiences));

        long nextValue = info.nextLevelExperiences;
        long curValue = info.currentLevelExperiences;
        int percent = 100;
        long diffValue = nextValue - curValue;
        if (diffValue > 0) {
            double current = info.experiences - curValue;
            percent = (int) (current / diffValue * 100);
        }
        // The animated setProgress overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            levelProgress.setProgress(percent, true);
        } else {
            levelProgress.setProgress(percent);
        }
    }

    private void requestBuffTimeInfo() {
        cancelRequest();
        // Runs on the computation scheduler and delivers on the main thread, where the views may
        // be touched.
        requestSubscription = ConfigClient.getInstance().getBuffTimeInfo(streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<BuffTimePopInfo>() {
                    @Override
                    public void onResponseSucceed(BuffTimePopInfo buffTimePopInfo) {
                        super.onResponseSucceed(buffTimePopInfo);

                        // The response can arrive after the dialog is detached or its view has
                        // left the window, and then nothing is bound.
                        if (isDetached() || buffTimePopInfo == null) {
                            return;
                        }
                        if (getView() == null || !getView().isAttachedToWindow()) {
                            return;
                        }

                        if (buffTimePopInfo.bufferTimeInfo != null) {
                            // The server's flag replaces the one passed in by the layer.
                            superBuffer = buffTimePopInfo.bufferTimeInfo.superBuffer;
                            refreshTexts();
                        }
                        if (buffTimePopInfo.userLevelInfo != null) {
                            // The level group becomes visible only once level data has arrived.
                            bottomGroup.setVisibility(View.VISIBLE);
                            bindLevelInfo(buffTimePopInfo.userLevelInfo);
                        }
                    }
                });
    }

    /**
     * Registers a fresh tick callback on the shared timer and removes any previous one first, so
     * repeated setSuperBuffer calls never stack callbacks. Before the view exists it does nothing,
     * and onViewCreated calls it again later.
     */
    private void startCountdown() {
        if (getView() == null || getContext() == null) {
            return;
        }

        if (timerCallback != null) {
            TimerManager.getInstance().removeCallback(TIMER_TAG, timerCallback);
        }
        timerCallback = new GlobalTimer.Callback() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the text shows the formatted value of zero seconds.
                if (countdownText != null && countdownText.isAttachedToWindow()) {
                    countdownText.setText(DateUtils2.formatMinutesSeconds(0L));
                }
            }

            @Override
            public boolean ignore() {
                return GlobalTimerHelper.shouldHandleCallback(this);
            }
        };
        TimerManager.getInstance().addCallback(TIMER_TAG, timerCallback);
    }

    private void updateCountdown(long millisUntilFinished) {
        // Ticks can outlive the view, so writes stop once the text has left the window.
        if (countdownText == null || !countdownText.isAttachedToWindow()) {
            return;
        }
        countdownText.setText(DateUtils2.formatMinutesSeconds(millisUntilFinished / 1000L));
    }

    private void refreshTexts() {
        // Before the view exists only the superBuffer field changes, and onViewCreated applies it.
        if (getView() == null || getContext() == null) {
            return;
        }
        if (multipleText != null && getView() != null) {
            multipleText.setText(superBuffer ? "x5" : "x2");
        }
        if (messageText != null) {
            messageText.setText(superBuffer ? R.string.bufftime_pop_title5 : R.string.bufftime_pop_title);
        }
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countdownText = view.findViewById(R.id.buff_time_tv);
        avatarView = view.findViewById(R.id.buff_time_iv);
        expToLevelUpText = view.findViewById(R.id.buff_time_exp_to_level_up);

        levelText = view.findViewById(R.id.buff_time_level_tv);
        leftLevelText = view.findViewById(R.id.buff_time_left_level);
        rightLevelText = view.findViewById(R.id.buff_time_right_level);

        levelProgress = view.findViewById(R.id.buff_time_level_pb);
        bottomGroup = view.findViewById(R.id.buff_time_bottom_group);

        multipleText = view.findViewById(R.id.buff_time_multiple_tv);
        messageText = view.findViewById(R.id.buff_time_msg_tv);

        refreshTexts();

        // 剩余时间大于0时先更新一次显示
        long remainingTime = TimerManager.getInstance().getRemainingTime(TIMER_TAG);
        if (remainingTime > 0) {
            updateCountdown(remainingTime);
        }
        // The request and the callback start only after the views are bound, because both write to
        // them.
        requestBuffTimeInfo();
        startCountdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        TimerManager.getInstance().removeCallback(TIMER_TAG, timerCallback);
    }

    /**
     * Called by BuffTimeBizLayer before showing and again while the dialog is visible.
     */
    public void setSuperBuffer(boolean superBuffer) {
        this.superBuffer = superBuffer;
        refreshTexts();
        startCountdown();
    }
}

/*
 * Counts down checkTime seconds and lets the user confirm they are still live. Pressing confirm
 * stops the timer and sends a live feedback request, and either a response or an error closes the
 * dialog and calls onAlive. If the countdown runs out, or checkTime is zero or less when the view
 * is created, the dialog closes and calls onDeath. setCheckTime and setListener must be called
 * before the view is created, since onViewCreated reads checkTime only once, and onDestroyView
 * cancels both the timer and any request still pending.
 */
package chat.meme.inke.live.heartbeat.alive;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import api.InkeApi;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;

import app.util2.DisplayUtil;

import rx.Subscription;

public class AliveNoticeDialog extends DialogFragment {

    /**
     * Pending feedback request, replaced on each confirm press and unsubscribed when the view is
     * destroyed.
     */
    private Subscription feedbackSubscription;

    private long checkTime = 60;
    private TextView tipText;
    private TextView confirmButton;
    private CountDownTimer countDownTimer;
    private OnAliveCheckListener listener;

    public void setListener(OnAliveCheckListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipText = view.findViewById(R.id.room_alive_check_tip_tv);
        confirmButton = view.findViewById(R.id.room_alive_check_confirm);
        confirmButton.setOnClickListener(v -> {
            submitFeedback(v);
        });
        // A time of zero or less counts as already expired: onDeath fires at once and no timer is
        // created.
        if (checkTime <= 0) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onDeath();
            }
            return;
        }
        tipText.setText(getString(R.string.continue_streaming_tips, checkTime));
        // Runs for checkTime * 1000 ms with one tick a second, e.g. 60 gives 60000 ms. Each tick
        // shows the remaining time floored to whole seconds, so 59,600 ms shows 59.
        countDownTimer = new CountDownTimer(checkTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before onDeath runs, so the listener works with the
                // dialog already closing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDeath();
                }
            }
        };
        countDownTimer.start();
    }

    @SuppressLint("StringFormatMatches")
    private void updateCountdown(long secondsRemaining) {
        confirmButton.setText(getString(R.string.continue_streaming_btn, secondsRemaining));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedbackSubscription != null && !feedbackSubscription.isUnsubscribed()) {
            feedbackSubscription.unsubscribe();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets 40 dp left and right margins only when the root view has margin layout params;
        // otherwise the theme's full width stays unchanged.
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) params;
            params1.rightMargin = params1.leftMargin = DisplayUtil.dpToPx(40.0F);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_alive_check, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    private void submitFeedback(View view) {
        // Stopping the timer first keeps onFinish from calling onDeath while the request is
        // pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // An earlier request is cancelled so only the latest result closes the dialog.
        if (feedbackSubscription != null && !feedbackSubscription.isUnsubscribed()) {
            feedbackSubscription.unsubscribe();
        }
        // The stream id comes from RtmRoomManager, the same source AliveCheckBizLayer compares
        // each message's liveId against.
        feedbackSubscription = InkeApi.getInstance().liveFeedback2(new AliveFeedbackParam(RtmRoomManager.getStreamId()),
                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "liveFeedback") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                dismissAsAlive();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request is still treated as alive, because the user has already pressed
                // confirm.
                dismissAsAlive();
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Dims the screen behind the dialog to 40 percent.
            dialog.getWindow().setDimAmount(0.4f);
        }
        return dialog;
    }

    private void dismissAsAlive() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAlive();
        }
    }

    /**
     * Must be set before the dialog is shown, since onViewCreated reads it once.
     */
    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public interface OnAliveCheckListener {
        void onAlive();

        void onDeath();
    }
}
